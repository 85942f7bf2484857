/*
 * Builds its list when the preferences are created. The voices EngineManager has loaded, keyed by
 * package name, go with the context to LanguageProvider.collectLangEntries. Each entry that passes
 * shown becomes a row keyed by its package name. The filter fields must be set before that, since
 * only onCreatePreferences reads them.
 */
package ui;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.samsung.SMT.LanguageProvider;
import com.samsung.SMT.R;
import com.samsung.SMT.gui.DownloadListPreference;
import com.samsung.SMT.ref.VoiceEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import manager.EngineManager;
import manager.PackageCheck;

/**
 * The downloadable voices: every known language pack, installed or not (LanguageProvider's
 * language list), one row each, kept by the filters. A row opens its pack's store page.
 */
public class DownloadListFragment extends PreferenceFragmentCompat {
    /**
     * Class.toString gives "class ui.DownloadListFragment", not the bare class name.
     */
    public String tagName = DownloadListFragment.class.toString();
    public final HashSet<FilterType> filters = new HashSet<>();
    public HashSet<String> localeFilter;
    /** Variants asked for, by locale key. */
    public HashMap<String, HashSet<String>> variantFilter;

    /**
     * Needs variantFilter set; each set is emptied before the map itself is cleared.
     */
    public void clearVariantFilter() {
        for (HashSet<String> variants : variantFilter.values()) {
            variants.clear();
        }
        variantFilter.clear();
    }

    private boolean shown(VoiceEntry entry) {
        // With LOCALE on, localeFilter must be set; an entry whose locale code is not in it is
        // hidden.
        if (filters.contains(FilterType.LOCALE) && !localeFilter.contains(entry.getLocaleCode())) {
            return false;
        }
        // VARIANT restricts only the locales present as keys. With {A: {x01}}, an entry of locale
        // A and variant y01 is hidden, while every variant of another locale stays.
        if (filters.contains(FilterType.VARIANT) && variantFilter.containsKey(entry.getLocaleCode())
                && !variantFilter.get(entry.getLocaleCode()).contains(entry.getVariant())) {
            return false;
        }
        return !(filters.contains(FilterType.BIXBY_VOICE) && entry.hasFlag(1))
                && !(filters.contains(FilterType.BTC) && entry.hasFlag(8));
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Context context = requireContext();
        HashMap<String, VoiceEntry> loaded = new HashMap<>();
        for (VoiceEntry entry : EngineManager.getInstance().getVoices(false)) {
            loaded.put(entry.packageName, entry);
        }
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        ArrayList<VoiceEntry> entries = LanguageProvider.collectLangEntries(context, loaded, null);
        for (VoiceEntry entry : entries) {
            if (!shown(entry)) {
                continue;
            }
            DownloadListPreference row = new DownloadListPreference(context, null);
            row.setLayoutResource(R.layout.download_list_item);
            row.setKey(entry.packageName);
            row.setTitle(entry.name + " (" + entry.getVariant() + ")");
            // Installed packs are marked as such; the others get no summary.
            row.setSummary(VoiceEntry.isInstalled(entry.state) ? getString(R.string.installed) : null);
            row.setIcon(R.drawable.icon);
            // The click result is whatever openDeeplink returns.
            row.setOnPreferenceClickListener(preference -> PackageCheck.openDeeplink(context, entry.getDeeplink(), false));
            screen.addPreference(row);
        }
        setPreferenceScreen(screen);
    }
}
