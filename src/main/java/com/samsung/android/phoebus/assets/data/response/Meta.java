/*
 * Request metadata of an asset-info reply: request and trace identifiers plus nextRequestTime, all
 * kept as raw strings with no parsing or validation here.
 */
package com.samsung.android.phoebus.assets.data.response;

public class Meta {
    private String nextRequestTime;
    private String requestId;
    private String traceId;

    /**
     * Returned as stored; any conversion to a time is left to the caller.
     */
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
        return "Meta{nextRequestTime='" + this.nextRequestTime + "', requestId='" + this.requestId +
                "', traceId='" + this.traceId + "'}";
    }
}
