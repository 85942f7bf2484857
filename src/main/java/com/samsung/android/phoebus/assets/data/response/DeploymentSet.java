package com.samsung.android.phoebus.assets.data.response;

/**
 * Only id has a getter; the other fields are read by toString alone.
 */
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
        StringBuilder sb = new StringBuilder();
        sb.append("DeploymentSet{rollout='");
        sb.append(this.rollout);
        sb.append('\'');
        sb.append(", throttlingKey='");
        sb.append(this.throttlingKey);
        sb.append('\'');
        sb.append(", id='");
        sb.append(this.id);
        sb.append('\'');
        sb.append(", version='");
        sb.append(this.version);
        sb.append('\'');
        sb.append(", currentRouting='");
        sb.append(this.currentRouting);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
