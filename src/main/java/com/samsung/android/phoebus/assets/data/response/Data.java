/*
 * Payload of an asset-info reply: a deployment set and its artifact list; only getters exist, so
 * nothing here assigns either field.
 */
package com.samsung.android.phoebus.assets.data.response;

import java.util.List;

public class Data {
    private List<Artifacts> artifacts;
    private DeploymentSet deploymentSet;

    /**
     * Returns the stored list itself, which is null when never assigned.
     */
    public List<Artifacts> getArtifacts() {
        return this.artifacts;
    }

    public DeploymentSet getDeploymentSet() {
        return this.deploymentSet;
    }

    public String toString() {
        return "Data{deploymentSet=" + this.deploymentSet + ", artifacts=" + this.artifacts + "}";
    }
}
