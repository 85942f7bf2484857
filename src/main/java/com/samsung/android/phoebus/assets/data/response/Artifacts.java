/*
 * Holds one artifact entry of an asset-info reply: identity strings, a download link, a checksum
 * and app-update hints. Nothing in the class assigns its fields, so values are only read through
 * the getters, equals, hashCode and toString. Equality uses six identity fields only, so two
 * entries that differ only in link, checksum or the app-update fields compare equal.
 */
package com.samsung.android.phoebus.assets.data.response;

import java.util.Objects;
import java.util.Optional;

public class Artifacts {
    private boolean apkUpdateRequired;
    private String apkVersionName;
    private String checksum;
    private String id;
    private String link;
    private String locale;
    private String resource;
    private String resourceModule;
    private String resourceModuleType;
    private String version;

    /**
     * Equal when resource, resourceModuleType, resourceModule, id, locale and version all match by
     * String.equals; checksum, link, apkUpdateRequired and apkVersionName play no part.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Artifacts artifacts = (Artifacts) o;
        if (this.resource.equals(artifacts.resource) && this.resourceModuleType.equals(artifacts.resourceModuleType) && this.resourceModule.equals(artifacts.resourceModule) && this.id.equals(artifacts.id) && this.locale.equals(artifacts.locale) && this.version.equals(artifacts.version)) {
            return true;
        }
        return false;
    }

    public String getApkVersionName() {
        // Never returns null: an absent apkVersionName yields "", while a set value such as "2.1"
        // is returned unchanged.
        return Optional.ofNullable(this.apkVersionName).orElse("");
    }

    public String getChecksum() {
        return this.checksum;
    }

    public String getId() {
        return this.id;
    }

    public String getLink() {
        return this.link;
    }

    public String getLocale() {
        return this.locale;
    }

    public String getResource() {
        return this.resource;
    }

    public String getResourceModule() {
        return this.resourceModule;
    }

    public String getResourceModuleType() {
        return this.resourceModuleType;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * Hashes five of the six fields that equals compares and leaves out id; equal objects still
     * get equal hashes, and entries differing only in id land in the same bucket.
     */
    public int hashCode() {
        return Objects.hash(this.resource, this.resourceModuleType, this.resourceModule, this.locale, this.version);
    }

    public boolean isApkUpdateRequired() {
        return this.apkUpdateRequired;
    }

    public String toString() {
        return "Artifacts{resource='" + this.resource + "', resourceModuleType='" +
                this.resourceModuleType + "', checksum='" + this.checksum + "', resourceModule='" +
                this.resourceModule + "', id='" + this.id + "', locale='" + this.locale +
                "', version='" + this.version + "', apkUpdateRequired=" + this.apkUpdateRequired +
                ", apkVersionName='" + this.apkVersionName + "'}";
    }
}
