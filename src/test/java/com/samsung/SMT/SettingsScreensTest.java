/*
 * Builds the settings activities, the licence screen and VolumeDialog under Robolectric, and calls
 * directly the listeners a user's tap would reach. Voices and packs are put on the simulated
 * device first with the Device helpers, so each screen builds its lists from that state. Choices
 * are then checked where the app reads them back: the SamsungTTSSettings preference file and
 * CHelper.
 */
package com.samsung.SMT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.SMT.common.LicenseText;
import com.samsung.SMT.gui.Notice;
import com.samsung.SMT.util.CHelper;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The settings screens, the licence screen and the volume dialog. */
public class SettingsScreensTest extends AppTest {

    /**
     * Returns the framework PreferenceFragment held in the given container; the cast fails if that
     * container holds another kind of fragment.
     */
    private static PreferenceFragment fragment(Activity activity, int container) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(container);
    }

    @Test
    public void settingsShowOneVoiceListPerInstalledLanguageAndOpenLicences() throws Exception {
        // Installs three old voices over two languages: Korean f01 and m01, and English f01.
        Device.installOldVoices(Arrays.asList("kor-KOR-f01", "kor-KOR-m01", "eng-USA-f01"));
        AppCompatActivity activity = Robolectric.buildActivity(SamsungTTSSettings.class).setup().get();
        assertEquals("Text-to-speech settings", activity.getSupportActionBar().getTitle());
        PreferenceFragment settings = fragment(activity, R.id.settings);
        // The voice-effects list offers seven entries.
        assertEquals(7, ((ListPreference) settings.findPreference("change_voice_effects")).getEntries().length);
        PreferenceGroup languages = (PreferenceGroup) settings.findPreference("installed_languages_list");
        // There is one row per installed language, not per voice, so three voices give two rows.
        assertEquals(2, languages.getPreferenceCount());
        // The Korean variant list has one entry for each Korean voice: f01 and m01.
        assertEquals(2, ((ListPreference) settings.findPreference("select_kor_KOR_variant")).getEntries().length);

        // Calls the click listener directly, as a tap would, and then checks that it started the
        // Notice activity.
        settings.findPreference("open_source_licences").getOnPreferenceClickListener()
                .onPreferenceClick(settings.findPreference("open_source_licences"));
        assertEquals(Notice.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerSettingsHostTheSameScreen() {
        // The gui package's SamsungTTSSettings puts its fragment in fragment_container instead of
        // R.id.settings. A language pack is installed before that screen is built.
        Device.installPackage("ko_kr_x01");
        Activity activity = Robolectric.buildActivity(com.samsung.SMT.gui.SamsungTTSSettings.class).setup().get();
        assertNotNull(fragment(activity, R.id.fragment_container).findPreference("open_source_licences"));
    }

    @Test
    public void choicesAreSavedWhereTheyAreRead() throws Exception {
        Device.installOldVoices(Arrays.asList("kor-KOR-f01", "kor-KOR-m01"));
        ActivityController<SamsungTTSSettings> controller = Robolectric.buildActivity(SamsungTTSSettings.class).setup();
        PreferenceFragment settings = fragment(controller.get(), R.id.settings);
        ListPreference effects = (ListPreference) settings.findPreference("change_voice_effects");
        // The change listener turns value 5 into the summary label Robot and also passes 5 on to
        // CHelper.
        effects.getOnPreferenceChangeListener().onPreferenceChange(effects, "5");
        assertEquals("Robot", effects.getSummary());
        assertEquals(5, CHelper.get().getVoiceEffect());

        ListPreference korean = (ListPreference) settings.findPreference("select_kor_KOR_variant");
        // Value 1 selects the second Korean entry, which the summary shows as Korean voice 2
        // (Male).
        korean.getOnPreferenceChangeListener().onPreferenceChange(korean, "1");
        assertEquals("Korean voice 2 (Male)", korean.getSummary());
        // The index is read only after pause, stop and destroy, so the check holds whether the
        // value is saved on change or during teardown.
        controller.pause().stop().destroy();
        SharedPreferences prefs = controller.get().getSharedPreferences("SamsungTTSSettings", 0);
        assertEquals(1, prefs.getInt("kor-KOR Variant Index", -1));
    }

    @Test
    public void licenceScreenShowsTheNotices() {
        // The licence screen shows the whole LicenseText in one TextView, and that text includes
        // the Apache License 2.0 notice.
        Notice notice = Robolectric.buildActivity(Notice.class).setup().get();
        assertEquals("Open source licences", notice.getSupportActionBar().getTitle());
        TextView text = notice.findViewById(R.id.textview_detail);
        assertEquals(LicenseText.getInstance().getText(), text.getText().toString());
        assertTrue(text.getText().toString().contains("Apache License, Version 2.0"));
    }

    /**
     * Shows the dialog as a framework fragment, then runs the main looper so the dialog is created
     * before its seek bar is looked up.
     */
    private static SeekBar showVolume(Activity activity, VolumeDialog dialog) {
        dialog.show(activity.getFragmentManager(), "volume");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getDialog().findViewById(R.id.seekbar);
    }

    @Test
    public void volumeDialogSavesOnOkAndRestoresOnCancel() {
        Activity activity = Robolectric.buildActivity(SamsungTTSSettings.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("SamsungTTSSettings", 0);
        VolumeDialog dialog = new VolumeDialog();
        SeekBar bar = showVolume(activity, dialog);
        // With no Voice Volume stored, the bar opens at 100.
        assertEquals(100, bar.getProgress());
        // Calls the seek bar's listener as a drag to 60 would; OK then stores 60.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60, true);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, prefs.getInt("Voice Volume", -1));

        // A new dialog opens from the stored 60. After a drag to 20, Cancel leaves the bar at 60
        // and the stored value unchanged.
        VolumeDialog again = new VolumeDialog();
        bar = showVolume(activity, again);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 20, true);
        ((AlertDialog) again.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, bar.getProgress());
        assertEquals(60, prefs.getInt("Voice Volume", -1));
    }
}
