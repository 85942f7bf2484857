/*
 * Activity that opens the download list filtered by its launch intent, or sends the user to a
 * voice's deeplink instead. In onCreate, when locale_filter holds exactly one parsable code and an
 * available voice of that locale has flag 14, the deeplink is opened and the activity finishes.
 * Otherwise showContent builds a DownloadListFragment, sets its locale, variant and fixed filter
 * types from the intent extras, and swaps it into fragment_container.
 */
package com.samsung.SMT.gui;

import android.os.Bundle;

import com.samsung.SMT.R;
import com.samsung.SMT.ref.VoiceEntry;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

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
        String[] localeFilter = getIntent().getStringArrayExtra("locale_filter");
        DownloadListFragment fragment = new DownloadListFragment();
        // Class.toString gives a string such as "class ui.DownloadListFragment", so the tag
        // becomes "class ui.DownloadListFragmentEx".
        fragment.tagName = DownloadListFragment.class.toString() + "Ex";
        // Codes that LocaleUtils.parse rejects are dropped, and duplicates that parse to the same
        // code collapse in the set. If none are left, no LOCALE filter is added.
        if (localeFilter != null && localeFilter.length > 0) {
            HashSet<String> locales = new HashSet<>();
            for (String code : localeFilter) {
                LocaleInfo locale = LocaleUtils.parse(code, 2);
                if (locale != null) {
                    locales.add(locale.getCode());
                }
            }
            if (locales.size() > 0) {
                fragment.filters.add(FilterType.LOCALE);
                // Any set the fragment already holds is emptied before the new one replaces it.
                if (fragment.localeFilter != null) {
                    fragment.localeFilter.clear();
                }
                fragment.localeFilter = locales;
                Log2.log("setLocaleFilter : %s", locales.toString());
            }
        }
        // These two filter types are added whatever the intent carries.
        fragment.filters.add(FilterType.BIXBY_VOICE);
        fragment.filters.add(FilterType.BTC);
        Bundle variantFilter = getIntent().getBundleExtra("variant_filter");
        // variant_filter maps locale strings to string arrays. Keys that fail to parse or map to
        // null or empty arrays are skipped, and two keys that parse to the same code keep only the
        // one iterated last.
        if (variantFilter != null && variantFilter.keySet() != null && variantFilter.keySet().size() > 0) {
            HashMap<String, HashSet<String>> variants = new HashMap<>();
            for (String key : variantFilter.keySet()) {
                LocaleInfo locale = LocaleUtils.parse(key, 2);
                if (locale != null) {
                    String[] localeVariants = variantFilter.getStringArray(key);
                    if (localeVariants != null && localeVariants.length > 0) {
                        variants.put(locale.getCode(), new HashSet<>(Arrays.asList(localeVariants)));
                    }
                }
            }
            if (variants.size() > 0) {
                fragment.filters.add(FilterType.VARIANT);
                if (fragment.variantFilter != null) {
                    fragment.clearVariantFilter();
                }
                fragment.variantFilter = variants;
            }
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        String[] localeFilter;
        LocaleInfo locale;
        super.onCreate(bundle);
        String deeplink = null;
        // A single requested locale with a matching voice that offers a deeplink skips the list.
        if ((localeFilter = getIntent().getStringArrayExtra("locale_filter")) != null && localeFilter.length == 1 && localeFilter[0] != null && (locale = LocaleUtils.parse(localeFilter[0], 2)) != null) {
            for (VoiceEntry voiceEntry : EngineManager.getInstance().getVoices(true)) {
                if (voiceEntry.getLocaleCode().equals(locale.getCode())) {
                    // The first available voice of that locale with flag 14 supplies the deeplink,
                    // and later matches are ignored.
                    if (voiceEntry.hasFlag(14) && voiceEntry.isAvailable()) {
                        deeplink = voiceEntry.getDeeplink();
                        break;
                    }
                }
            }
        }
        // Without a deeplink the activity is left running.
        if (deeplink != null) {
            Log2.log("Redirect 'install voice data' to deeplink %s", deeplink);
            PackageCheck.openDeeplink(this, deeplink, true);
            finish();
        }
    }
}
