package com.samsung.SMT.gui;

import android.os.Bundle;

import com.samsung.SMT.ref.VoiceEntry;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import locale.LocaleInfo;

import manager.EngineManager;
import manager.PackageCheck;

import ui.BaseActivity;
import ui.DownloadListFragment;
import ui.FilterType;

import util.LocaleUtils;
import util.Log2;


public class DownloadListEx extends BaseActivity {
    @Override
    public final void showContent() {
        // Locale entries that fail to parse are dropped; if none parse, no LOCALE filter is added.
        String[] stringArrayExtra = getIntent().getStringArrayExtra("locale_filter");
        DownloadListFragment fragment = new DownloadListFragment();
        fragment.tagName = DownloadListFragment.class.toString() + "Ex";
        if (stringArrayExtra != null && stringArrayExtra.length > 0) {
            if (stringArrayExtra.length > 0) {
                HashSet hashSet = new HashSet();
                for (String str : stringArrayExtra) {
                    LocaleInfo locale = LocaleUtils.parse(str, 2);
                    if (locale != null) {
                        hashSet.add(locale.getCode());
                    }
                }
                if (hashSet.size() > 0) {
                    fragment.filters.add(FilterType.LOCALE);
                    // The previous locale set is emptied before replacement, so any other holder
                    // of it sees it empty.
                    HashSet hashSet2 = fragment.localeFilter;
                    if (hashSet2 != null) {
                        hashSet2.clear();
                    }
                    fragment.localeFilter = hashSet;
                    Log2.log("setLocaleFilter : %s", hashSet.toString());
                }
            }
        }
        // These two filters are added on every launch, whatever extras arrive.
        fragment.filters.add(FilterType.BIXBY_VOICE);
        fragment.filters.add(FilterType.BTC);
        Bundle bundleExtra = getIntent().getBundleExtra("variant_filter");
        if (bundleExtra != null && bundleExtra.keySet() != null && bundleExtra.keySet().size() > 0) {
            HashMap hashMap = new HashMap();
            // Each key is a locale string mapped to a String array of variants. Unparsable keys
            // and null or empty arrays are skipped. Keys that parse to the same code overwrite
            // each other, and keySet order decides which one wins.
            for (String str2 : bundleExtra.keySet()) {
                LocaleInfo locale = LocaleUtils.parse(str2, 2);
                if (locale != null) {
                    String[] stringArray = bundleExtra.getStringArray(str2);
                    if (stringArray != null && stringArray.length > 0) {
                        hashMap.put(locale.getCode(), new HashSet(Arrays.asList(stringArray)));
                    }
                }
            }
            if (hashMap.size() > 0) {
                fragment.filters.add(FilterType.VARIANT);
                // Existing variant entries are cleared before the new map takes their place.
                if (fragment.variantFilter != null) {
                    fragment.clearVariantFilter();
                }
                fragment.variantFilter = hashMap;
            }
        }
        getSupportFragmentManager().beginTransaction().replace(2131296409, fragment).commit();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        String[] stringArrayExtra;
        LocaleInfo locale;
        super.onCreate(bundle);
        String str = null;
        // A single requested locale with a matching voice that offers a deeplink skips the list.
        if ((stringArrayExtra = getIntent().getStringArrayExtra("locale_filter")) != null && stringArrayExtra.length == 1 && stringArrayExtra[0] != null && (locale = LocaleUtils.parse(stringArrayExtra[0], 2)) != null) {
            // The first voice whose locale code matches, has flag 14 and is available supplies the
            // deeplink. Later matches are ignored.
            Iterator it = EngineManager.getInstance().getVoices(true).iterator();
            while (true) {
                if (it.hasNext()) {
                    VoiceEntry voiceEntry = (VoiceEntry) it.next();
                    if (voiceEntry.getLocaleCode().equals(locale.getCode())) {
                        if (voiceEntry.hasFlag(14) && voiceEntry.isAvailable()) {
                            str = voiceEntry.getDeeplink();
                            break;
                        }
                    }
                } else {
                    break;
                }
            }
        }
        // With no deeplink found, the activity stays open and the list is shown as usual.
        if (str != null) {
            Log2.log("Redirect 'install voice data' to deeplink %s", str);
            PackageCheck.getInstance().getClass();
            PackageCheck.openDeeplink(this, str, true);
            // Finishing keeps this activity from staying behind the opened deeplink.
            finish();
        }
    }
}
