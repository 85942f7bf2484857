package com.samsung.android.phoebus.assets.data.response;

/**
 * Detail block of an error response. Nothing reads its contents; it is printed with the error.
 */
public class Detail {
    public String toString() {
        return "Detail{}";
    }
}
