/*
 * Builds module descriptions from an XML resource. Each asset_info element that has locale and
 * module attributes starts a ModuleInfo, the text of its nested item elements is added to it, and
 * its closing tag appends it to the result list. Equality and hashing use client type, module and
 * locale but not items, so entries that differ only in items are equal. isValid additionally
 * requires at least one item.
 */
package com.samsung.android.phoebus.assets.data;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import org.xmlpull.v1.XmlPullParserException;

public class ModuleInfo {
    private static final String TAG = "ModuleInfo";
    private List<String> mItems;
    private String mClientType = null;
    private String mModule = null;
    private Locale mLocale = null;
    /**
     * Private, so instances come only from parsing.
     */
    private ModuleInfo() {
        mItems = new ArrayList<>();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ModuleInfo that = (ModuleInfo) o;
        return Objects.equals(mClientType, that.mClientType) &&
                Objects.equals(mModule, that.mModule) &&
                Objects.equals(mLocale, that.mLocale);
    }

    public String getClientType() {
        return mClientType;
    }

    /**
     * Returns the live list. A caller's changes affect this object and any ResourceRequestItem
     * built from it, because that class stores the same list.
     */
    public List<String> getItems() {
        return mItems;
    }

    public Locale getLocale() {
        return mLocale;
    }

    public String getModule() {
        return mModule;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mClientType, mModule, mLocale);
    }

    public boolean isValid(){
        // Parsing keeps modules that have no items. For example, an asset_info with no item
        // children is returned but reports false here, so callers filter with this.
        return mModule != null && mLocale != null && mItems.size() > 0;
    }

    public static List<ModuleInfo> parseModuleInfo(Context context, int xmlResId){
        return parseModuleInfo(context.getResources().getXml(xmlResId));
    }

    public static List<ModuleInfo> parseModuleInfo(XmlResourceParser parser){
        ArrayList<ModuleInfo> modules = new ArrayList<>();
        if (parser == null) { return modules; }
        // The alias p exists only so that try-with-resources closes the parser. The parser itself
        // is used throughout.
        try (XmlResourceParser p = parser){
            ModuleInfo module = null;
            // The loop advances the parser by hand with the next() call at the end of each pass,
            // and only start and end tags are inspected.
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlResourceParser.START_TAG) {
                    switch (parser.getName()){
                        case "asset_info": {
                            String locale = parser.getAttributeValue(null, "locale");
                            String module_name = parser.getAttributeValue(null, "module");
                            String clientType = parser.getAttributeValue(null, "client_type");
                            // If locale or module is missing, module stays null, so that element's
                            // items are dropped and nothing is added at its end tag.
                            if(locale != null && module_name != null){
                                module = new ModuleInfo();
                                module.mLocale = Locale.forLanguageTag(locale);
                                module.mModule = module_name;
                                module.mClientType = clientType;
                            }
                            break;
                        }
                        case "item": {
                            // Moves to the text inside the item. The loop's own next() then skips
                            // the item's end tag, which needs no handling.
                            parser.next();
                            String item = parser.getText();
                            Log.d(TAG, "item : " + item);
                            if(item != null && !item.isEmpty()){
                                // Items that appear outside a started asset_info, where module is
                                // null, are ignored.
                                Optional.ofNullable(module).ifPresent(m -> m.mItems.add(item));
                            }
                            break;
                        }
                    }
                } else if (parser.getEventType() == XmlResourceParser.END_TAG) {
                    switch (parser.getName()){
                        case "asset_info": {
                            Log.d(TAG, "add asset_info : " + module);
                            Optional.ofNullable(module).ifPresent(modules::add);
                            // Resetting to null keeps later stray items from attaching to a module
                            // that is already finished.
                            module = null;
                            break;
                        }
                    }
                }
                parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // A parse error stops reading, and the modules completed up to that point are still
            // returned.
            e.printStackTrace();
        }
        return modules;
    }

    /**
     * Client type is part of equals and hashCode, so changing it while the object is in a
     * hash-based collection breaks lookups.
     */
    public void setClientType(String clientType){
        this.mClientType = clientType;
    }

    @Override
    public String toString() {
        return "ModuleInfo{" +
                "mClientType='" + mClientType + '\'' +
                ", mModule='" + mModule + '\'' +
                ", mLocale=" + mLocale +
                ", mItems=" + mItems +
                '}';
    }
}
