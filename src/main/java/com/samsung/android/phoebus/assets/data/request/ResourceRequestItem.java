/*
 * Describes one resource module and the types requested for it. Gson serializes it with the
 * hyphenated keys resource-module and resource-module-types, and AssetUtils sends lists of these
 * as the request body. The constructors store the given list itself without copying it.
 */
package com.samsung.android.phoebus.assets.data.request;

import com.google.gson.annotations.SerializedName;

import com.samsung.android.phoebus.assets.data.ModuleInfo;

import java.util.Arrays;
import java.util.List;

public class ResourceRequestItem {
    @SerializedName("resource-module")
    String resourceModule;
    @SerializedName("resource-module-types")
    List<String> resourceType;

    /**
     * Arrays.asList gives a fixed-size list backed by the varargs array.
     */
    public ResourceRequestItem(@ResourceModule String resourceModule, String ... resourceType){
        this(resourceModule, Arrays.asList(resourceType));
    }

    public ResourceRequestItem(@ResourceModule String resourceModule, List<String> resourceType){
        this.resourceModule = resourceModule;
        this.resourceType = resourceType;
    }

    /**
     * The module name and item list come from the ModuleInfo, and the items list is shared with
     * it.
     */
    public ResourceRequestItem(ModuleInfo moduleInfo){
        this(moduleInfo.getModule(), moduleInfo.getItems());
    }

    public String getResourceModule() {
        return resourceModule;
    }

    @Override
    public String toString() {
        return "ResourceRequestItem{" +
                "resourceModule='" + resourceModule + '\'' +
                ", resourceType=" + resourceType +
                '}';
    }
}
