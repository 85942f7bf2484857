/*
 * Records key, result and error for one restored scene; the error defaults to NONE. Both enums go
 * into the Bundle by name, and an unset result is stored as "null".
 */
package com.samsung.android.lib.episode;

import android.os.Bundle;

/** Stand-in for the vendor's settings backup library: how the restore of one scene ended. */
public class SceneResult {
    public enum ResultType {
        RESULT_OK, RESULT_SKIP, RESULT_FAIL
    }

    public enum ErrorType {
        NONE, DEFAULT_VALUE, NOT_SUPPORTED, UNKNOWN_ERROR
    }

    private final String key;
    private final ResultType result;
    private final ErrorType errorType;

    private SceneResult(String key, ResultType result, ErrorType errorType) {
        this.key = key;
        this.result = result;
        this.errorType = errorType;
    }

    public String getKey() {
        return key;
    }

    public ResultType getResult() {
        return result;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public Bundle toBundle() {
        Bundle data = new Bundle();
        data.putString("key", key);
        data.putString("result", String.valueOf(result));
        data.putString("error", String.valueOf(errorType));
        return data;
    }

    public static class Builder {
        private final String key;
        private ResultType result;
        private ErrorType errorType = ErrorType.NONE;

        public Builder(String key) {
            this.key = key;
        }

        public Builder setResult(ResultType result) {
            this.result = result;
            return this;
        }

        public Builder setErrorType(ErrorType errorType) {
            this.errorType = errorType;
            return this;
        }

        public SceneResult build() {
            return new SceneResult(key, result, errorType);
        }
    }
}
