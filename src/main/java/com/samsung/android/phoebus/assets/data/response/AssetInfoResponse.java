/*
 * Top-level holder for an asset-info reply, grouping the payload, an error part and request
 * metadata, each filled through its setter and read back through its getter.
 */
package com.samsung.android.phoebus.assets.data.response;

public class AssetInfoResponse {
    private Data data;
    /**
     * Inside this package the simple name Error resolves to the package's own Error class, not
     * java.lang.Error.
     */
    private Error error;
    private Meta meta;

    public Data getData() {
        return this.data;
    }

    public Error getError() {
        return this.error;
    }

    public Meta getMeta() {
        return this.meta;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    /**
     * Leaves out error, so a failed reply prints only its data and meta.
     */
    public String toString() {
        return "AssetInfoResponse{data=" + this.data + ", meta=" + this.meta + "}";
    }
}
