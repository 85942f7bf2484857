/*
 * Keeps a Scene as the Bundle it wraps, so fromBundle() and toBundle() pass that same object
 * through uncopied. The Builder stores the value and attributes as strings.
 */
package com.samsung.android.lib.episode;

import android.os.Bundle;

/**
 * Stand-in for the vendor's settings backup library (not to be had): one backed-up setting, its
 * key, value, whether it is the default, and attributes; carried as a Bundle.
 */
public class Scene {
    private final Bundle data;

    private Scene(Bundle data) {
        this.data = data;
    }

    public static Scene fromBundle(Bundle data) {
        return new Scene(data);
    }

    public Bundle toBundle() {
        return data;
    }

    public String getKey() {
        return data.getString("key");
    }

    public String getValue(String fallback) {
        Object value = data.get("value");
        return value == null ? fallback : value.toString();
    }

    public boolean isDefault() {
        return data.getBoolean("default");
    }

    public Bundle getAttributes() {
        return data.getBundle("attributes");
    }

    @Override
    public String toString() {
        return getKey() + "=" + getValue("") + (isDefault() ? " (default)" : "") + " " + getAttributes();
    }

    public static class Builder {
        private final Bundle data = new Bundle();

        public Builder(String key) {
            data.putString("key", key);
            data.putBundle("attributes", new Bundle());
        }

        public Builder setValue(Object value) {
            data.putString("value", value == null ? null : value.toString());
            return this;
        }

        public Builder setDefault(boolean isDefault) {
            data.putBoolean("default", isDefault);
            return this;
        }

        public Builder addAttribute(String name, Object value) {
            data.getBundle("attributes").putString(name, String.valueOf(value));
            return this;
        }

        public Scene build() {
            return new Scene(data);
        }
    }
}
