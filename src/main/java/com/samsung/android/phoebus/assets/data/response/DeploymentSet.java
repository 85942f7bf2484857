/*
 * Describes the deployment set a reply belongs to; only id has a getter, so rollout,
 * throttlingKey, version and currentRouting are visible only through toString.
 */
package com.samsung.android.phoebus.assets.data.response;

public class DeploymentSet {
    private String currentRouting;
    private String id;
    private String rollout;
    private String throttlingKey;
    private String version;

    public String getId() {
        return this.id;
    }

    public String toString() {
        return "DeploymentSet{rollout='" + this.rollout + "', throttlingKey='" +
                this.throttlingKey + "', id='" + this.id + "', version='" + this.version +
                "', currentRouting='" + this.currentRouting + "'}";
    }
}
