/*
 * Decides whether to offer a downloadable high-quality voice for the language passed in the
 * SMT_CURRENT_LANGUAGE extra, and if so shows a dialog pointing to its download. onCreate calls
 * isEligible, which runs parseLanguage, loadDownloadableVoices and resolveLocaleNames in order.
 * Each step fills fields the next one reads: first the tag and gender preference, then the voice
 * lists, then name, gender and URL. If any step fails, the checkbox state is stored as checked and
 * the activity closes unseen. Otherwise recordStatus and openVoiceUrl work from the same fields.
 */
package com.samsung.SMT.gui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.SMT.R;
import com.samsung.SMT.ThemeManager;
import com.samsung.SMT.data.SyncEntry;
import com.samsung.SMT.mgr.LanguageMgr;
import com.samsung.SMT.ref.LanguageData;
import com.samsung.SMT.util.CHelper;
import com.samsung.SMT.util.LoggingHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class NoticePopup extends Activity implements View.OnTouchListener {
    /**
     * Created in onCreate before the eligibility check, because recordStatus reads it even on the
     * path where no dialog is shown.
     */
    CheckBox iCheckBox = null;

    private String iLanguageTag = "";
    /**
     * Defaults to female; parseLanguage overrides it only when the third language element is
     * exactly three characters.
     */
    private boolean iPreferFemale = true;

    int iSelectedItem = -1;

    /**
     * Both lists are cleared and rebuilt on each loadDownloadableVoices call, and hold only
     * entries whose language tag equals iLanguageTag.
     */
    private ArrayList<SyncEntry> iInstallableVoiceList = new ArrayList<>();
    private ArrayList<SyncEntry> iInstalledVoiceList = new ArrayList<>();

    private String iLanguageName = "";
    private String iCountryName = "";
    private String iVoiceName = "";
    private String iVoiceGender = "";
    /**
     * Filled by resolveLocaleNames; an empty value makes the popup ineligible, and openVoiceUrl
     * also skips the text "null".
     */
    private String iDownloadUrl = "";

    private String[] language;

    private AlertDialog dialog;

    private TextToSpeech tts = null;

    private boolean isAlreadyInstalled(SyncEntry entry) {
        // Matches on language tag alone, not on package or voice type; since every entry in both
        // lists already shares iLanguageTag, any installed high-quality voice matches every
        // installable entry.
        for (int i = 0; i < iInstalledVoiceList.size(); i++) {
            SyncEntry installedEntry = iInstalledVoiceList.get(i);
            if (installedEntry.getLanguageTag().equals(entry.getLanguageTag())) {
                Log.e("SamsungTTS", "Already installed HD voice : " + entry.getPackageName());
                return true;
            }
        }
        return false;
    }

    private boolean parseLanguage() {
        if (language == null || language.length == 0) {
            return false;
        }

        // Builds a tag such as "en-US" from the first two elements; element 2 is read as a voice
        // type only when it is three characters long.
        iLanguageTag = String.format("%s-%s", language[0], language[1]);

        if (language[2].length() == 3) {
            LanguageData.eVOICE_TYPE currentVoice = LanguageData.parseVoiceType(language[2]);
            if (LanguageData.isFemaleVoice(currentVoice)) {
                iPreferFemale = true;
            } else {
                iPreferFemale = false;
            }
        }
        return true;
    }

    private boolean loadDownloadableVoices() {

        if (iLanguageTag.equals("")) {
            return false;
        }

        iInstallableVoiceList.clear();
        iInstalledVoiceList.clear();

        // Entries are stored in shared preferences as a count plus one string per index; blank
        // slots are skipped.
        int downloadableSize = CHelper.get().getSPInt(CHelper.eSHARED_PREFS.DOWNLOAD_LIST, "BROADCAST_DOWNLOADABLE_LIST_COUNT", 0);

        for (int i = 0; i < downloadableSize; i++) {
            String tmp = CHelper.get().getSPString(CHelper.eSHARED_PREFS.DOWNLOAD_LIST, "BROADCAST_DOWNLOADABLE_LIST" + i, "");
            if (tmp.equals("")) {
                continue;
            }

            SyncEntry entry = SyncEntry.parse(tmp);
            if (!entry.getLanguageTag().equals(iLanguageTag)) {
                continue;
            }

            if (!LanguageMgr.get().isValid(entry)) {
                continue;
            }

            boolean isAlreadyInstalled = false;
            try {
                // A package counts as installed when the package manager knows its name;
                // NameNotFoundException means it is absent.
                getPackageManager().getApplicationInfo(entry.getPackageName(), 0);
                isAlreadyInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                isAlreadyInstalled = false;
            }

            if (isAlreadyInstalled) {
                String installedVoiceType = entry.getVoiceTag();
                // Installed entries are kept only when their three-character voice tag parses as a
                // high-quality type; all others are dropped from both lists.
                if (installedVoiceType.length() != 3) {
                    continue;
                }
                if (LanguageData.isHQVoice(LanguageData.parseVoiceType(installedVoiceType))) {
                    iInstalledVoiceList.add(entry);
                }
            } else {
                iInstallableVoiceList.add(entry);
            }
        }

        // Pruning through the iterator avoids ConcurrentModificationException; because of the
        // tag-only match, one installed high-quality voice empties the list and the method returns
        // false.
        Iterator<SyncEntry> it = iInstallableVoiceList.iterator();
        while (it.hasNext()) {
            SyncEntry entry = it.next();
            if (isAlreadyInstalled(entry)) {
                it.remove();
            }
        }
        if (iInstallableVoiceList.size() > 0) {
            return true;
        }
        return false;
    }

    private boolean resolveLocaleNames() {
        Locale lang = new Locale(language[0], language[1]);
        iLanguageName = lang.getDisplayLanguage();
        iCountryName = lang.getDisplayCountry();

        // Each high-quality entry overwrites name, gender and URL, and the loop stops at the first
        // one matching iPreferFemale. Example: with entries [male, female] and a female
        // preference, the male values are written, then replaced by the female ones and the loop
        // breaks; with only male entries the last male one is kept.
        for (int i = 0; i < iInstallableVoiceList.size(); i++) {
            SyncEntry entry = iInstallableVoiceList.get(i);
            String voiceTag = entry.getVoiceTag();

            if (voiceTag.length() != 3) {
                continue;
            }
            LanguageData.eVOICE_TYPE voiceType = LanguageData.parseVoiceType(voiceTag);
            if(LanguageData.isHQVoice(voiceType)) {
                // extract name, gender and URL
                iVoiceName = entry.getName();
                if (LanguageData.isFemaleVoice(voiceType)) {
                    iVoiceGender = getString(R.string.female);
                } else {
                    iVoiceGender = getString(R.string.male);
                }
                iDownloadUrl = entry.getUrl();

                if (LanguageData.isFemaleVoice(voiceType) == iPreferFemale) {
                    break; // use first voice of the preferred gender
                }
            }
        }

        // Fails when no high-quality entry exists, leaving gender and URL empty, or when the
        // locale codes yield no display language or country.
        if (iLanguageName.equals("")
                || iCountryName.equals("")
                || iVoiceGender.equals("")
                || iDownloadUrl.equals("")) {
            return false;
        }
        return true;
    }

    final void recordStatus() {
        if (!iLanguageTag.equals("")) {
            // Stored per language under "<tag>-NoticePopup Status"; with an empty tag nothing is
            // written.
            CHelper.get().setSPBoolean(iLanguageTag + "-NoticePopup Status", iCheckBox.isChecked());
        }
    }

    final void openVoiceUrl() {
        if (!iDownloadUrl.equals("") && !iDownloadUrl.equals("null")) {
            try {

                Uri uri = Uri.parse(iDownloadUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK is needed to start the viewer as its own task alongside this popup.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                startActivity(intent);
                // The ST06 entry is logged only after startActivity returns; when no handler
                // exists the exception is swallowed and nothing is logged.
                LoggingHelper.get().insertLog("ST06");
            } catch (ActivityNotFoundException e) {
                return;
            }
        }
    }

    private boolean isEligible() {
        // Short-circuits in order, since each step depends on fields the previous one sets.
        if (parseLanguage()) {
            if (loadDownloadableVoices()) {
                if (resolveLocaleNames()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helpers are initialised before isEligible, which reads preferences and validates
        // entries through them.
        LanguageMgr.get().init(getApplicationContext());
        CHelper.get().init(getApplicationContext());
        LoggingHelper.get().init(getApplicationContext());
        ThemeManager themeManager = new ThemeManager();

        if (themeManager.isWhiteTheme(this)) {
            setTheme(R.style.Notice_Popup_white);
        } else {
            setTheme(R.style.Notice_Popup);
        }

        Intent intent = getIntent();
        language = intent.getStringArrayExtra("SMT_CURRENT_LANGUAGE");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must come before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.notice_popup);

        final LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.notice_popup_custom_view, null);

        iCheckBox = (CheckBox) layout.findViewById(R.id.noticepopup_checkbox);

        // An ineligible launch still stores a checked status for its language tag before closing.
        if (!isEligible()) {
            iCheckBox.setChecked(true);
            recordStatus();
            finish();
            return;
        }

        // Binds to the engine package named in the call with no init listener; onDestroy shuts it
        // down.
        tts = new TextToSpeech(this, null, "com.samsung.SMT");

        TextView txtMessage = (TextView) layout.findViewById(R.id.noticepopup_message);
        // The first resource string receives "Language (Country)" as its format argument, and the
        // second message follows on a new line.
        txtMessage.setText(String.format("%s\n%s",
                String.format(getString(R.string.download_popup_message), String.format("%s (%s)", iLanguageName, iCountryName)),
                getString(R.string.download_popup_message2)));


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true).setTitle(getString(R.string.download_popup_title));


        builder.setPositiveButton(getString(R.string.ok), new PositiveClickListener(this));

        builder.setNegativeButton(getString(R.string.cancel), new NegativeClickListener(this));
        builder.setView(layout);

        // Converts 10 dp to pixels, rounding by adding 0.5 before the int cast; at density 3.0
        // this gives 30.5, so 30 px are added to the existing left padding.
        float dpLeft = getResources().getDisplayMetrics().density * 10 + (float)0.5;
        iCheckBox.setPadding((int)dpLeft + iCheckBox.getPaddingLeft(), iCheckBox.getPaddingTop(), iCheckBox.getPaddingRight(), iCheckBox.getPaddingBottom());

        ((LinearLayout) layout.findViewById(R.id.noticepopup_container_checkbox)).setOnClickListener(new CheckboxClickListener(this));

        dialog = builder.create();
        dialog.setOnDismissListener(new DismissListener(this));
        // Touching outside the dialog cancels it, which also fires the dismiss listener set above.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        LoggingHelper.get().insertLog("ST04");
        // Listeners are attached after show() because the button views exist only once the dialog
        // is shown; button1 and button2 are the positive and negative buttons, and the decor view
        // covers the rest of the window.
        dialog.getWindow().getDecorView().findViewById(android.R.id.button1).setOnTouchListener(this);
        dialog.getWindow().getDecorView().findViewById(android.R.id.button2).setOnTouchListener(this);
        dialog.getWindow().getDecorView().setOnTouchListener(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (tts != null) {
            tts.shutdown();
        }
        tts = null;
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Leaving the foreground closes the popup, so it is never resumed later.
        finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch, so in lock task mode the buttons and window ignore
        // taps; otherwise false lets normal handling proceed.
        boolean isLockTaskMode = false;
        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            if (am.isInLockTaskMode()) {
                isLockTaskMode = true;
                Log.d("SamsungTTS", "isInLockTaskMode is ture");
            }
        }
        return isLockTaskMode;
    }
}
