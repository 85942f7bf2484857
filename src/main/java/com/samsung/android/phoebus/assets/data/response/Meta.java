package com.samsung.android.phoebus.assets.data.response;

/**
 * Response metadata. All three values are kept as raw strings and are not parsed here.
 */
public class Meta {
    private String nextRequestTime;
    private String requestId;
    private String traceId;

    public String getNextRequestTime() {
        return this.nextRequestTime;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getTraceId() {
        return this.traceId;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Meta{nextRequestTime='");
        sb.append(this.nextRequestTime);
        sb.append('\'');
        sb.append(", requestId='");
        sb.append(this.requestId);
        sb.append('\'');
        sb.append(", traceId='");
        sb.append(this.traceId);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
