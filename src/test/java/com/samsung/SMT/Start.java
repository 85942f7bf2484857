/*
 * Runs one named job against the app under Robolectric and prints what happens to standard output.
 * The job and its arguments arrive one word a line in the args list, which every method shares.
 * setUpDevice strips the device options from that list, run removes the job word, and each job
 * reads its own positional words and name=value options from what is left. Device state is fixed
 * and the app restarted first; then an optional sync-list run of the update manager; only then
 * does the chosen job drive its activity, service, provider or broadcast. Map output goes through
 * sorted maps, so two runs can be compared line by line.
 */
package com.samsung.SMT;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.speech.tts.SynthesisRequest;
import android.speech.tts.TtsEngines;
import android.speech.tts.Voice;
import android.text.SpannableString;
import android.text.style.TtsSpan;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.SMT.gui.LanguagePreference;
import com.samsung.SMT.wear.DataLayerListenerService;
import com.samsung.android.ttsservice.preprocess.PreProcessService;
import com.samsung.android.ttsservice.synthesis.SynthesisService;
import com.samsung.android.lib.episode.Scene;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import com.samsung.SMT.ref.VoiceEntry;

import manager.EngineManager;
import stubserver.StubServer;
import manager.PrefStore;
import manager.VdataManager;

/**
 * The start command's host (README, ./start): starts the app under Robolectric and runs the one
 * job named in target/start-args.txt, one word a line: the job, then its arguments.
 */
public class Start extends AppTest {

    /**
     * The words still to be used; methods remove the words they consume, so later readers see only
     * the rest.
     */
    private final List<String> args = new ArrayList<>();

    @Test
    public void run() throws Exception {
        // Empty lines are dropped, so a blank line in the file is not taken as a word.
        args.addAll(Files.readAllLines(Paths.get("target/start-args.txt")));
        args.removeIf(String::isEmpty);
        if (args.isEmpty()) {
            // An empty file has no job to run, so the run fails with the usage line.
            throw new IllegalArgumentException("usage: ./start JOB [ARG ...] (README lists the jobs)");
        }
        // Removes only the first log word; when it is present, Robolectric's log lines go to
        // standard output along with the job's own prints.
        if (args.remove("log")) {
            ShadowLog.stream = System.out;
        }
        // The job word is read here but stays in args for now; setUpDevice passes over it because
        // it has no option prefix.
        String job = args.get(0);
        // Any package= word beginning with ko_kr_x01 counts, so
        // package=ko_kr_x01:features=embeddedTts stops the automatic one from being added a second
        // time.
        if ((job.equals("speak") || job.equals("tts") || job.equals("broadcast") || job.equals("asset-check") || job.equals("wear") || job.equals("bind"))
                && args.stream().noneMatch(arg -> arg.startsWith("package=ko_kr_x01"))) {
            // the PowerTTS engine comes with this pack
            args.add("package=ko_kr_x01");
            System.out.println("installing the engine's pack: package=ko_kr_x01");
        }
        // Device options are applied and the app restarted before the job word is removed and
        // before any job runs.
        setUpDevice();
        job = args.remove(0);
        // sync-list is removed so the job never sees it. The update manager then runs with the
        // other remaining words, so options such as versions= apply to it too.
        if (args.remove("sync-list")) {
            // the old update manager writes the downloadable list and the store's answers first
            updateManager();
        }
        // A job that takes a name removes it from args here, so its own option parsing sees only
        // the words after it.
        switch (job) {
            case "activity":
                openActivity(args.remove(0));
                break;
            case "query":
                query();
                break;
            case "volume-dialog":
                volumeDialog();
                break;
            case "speak":
                speak();
                break;
            case "tts":
                tts(args.remove(0));
                break;
            case "broadcast":
                broadcast(args.remove(0));
                break;
            case "asset-check":
                assetCheck();
                break;
            case "episode":
                episode();
                break;
            case "wear":
                wear(args.remove(0));
                break;
            case "bind":
                bind(args.remove(0));
                break;
            case "update-manager":
                updateManager();
                break;
            // An unknown job fails the run and names the word given.
            default:
                throw new IllegalArgumentException("unknown job: " + job);
        }
    }

    /**
     * Options that set up device state before the job: voice=, package=, default-engine=. This app
     * is preloaded, as on a device, so the system's default engine is this one unless
     * default-engine= names another.
     */
    private void setUpDevice() throws Exception {
        // Marks the app's own package as a system app in the simulated package manager, before the
        // restart lets anything read that flag.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.flags
                |= android.content.pm.ApplicationInfo.FLAG_SYSTEM;
        List<String> oldVoices = new ArrayList<>();
        // Iterates over a copy because matched words are removed from args inside the loop;
        // removing from the list being iterated would throw ConcurrentModificationException.
        for (String arg : new ArrayList<>(args)) {
            if (arg.startsWith("voice=")) {
                // Old voices are collected first so installOldVoices gets them all in one call
                // after the loop.
                oldVoices.add(value(arg));
            } else if (arg.startsWith("package=")) {
                Device.installPackage(value(arg));
            } else if (arg.startsWith("default-engine=")) {
                // default-engine= writes the secure TTS default-synth setting, which decides the
                // system's default engine.
                Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                        Settings.Secure.TTS_DEFAULT_SYNTH, value(arg));
            } else {
                // A word without a device prefix is skipped and stays in args for the job.
                continue;
            }
            args.remove(arg);
        }
        if (!oldVoices.isEmpty()) {
            Device.installOldVoices(oldVoices);
        }
        // The app is restarted after all device changes, so its startup sees the final state.
        restartApp();
    }

    private static String value(String arg) {
        // Returns everything after the first '=', so choose=select_kor_KOR_variant=1 gives
        // select_kor_KOR_variant=1. A word with no '=' comes back whole, because indexOf gives -1.
        return arg.substring(arg.indexOf('=') + 1);
    }

    /**
     * Extras: extra:NAME=TEXT, extra:NAME=list:A,B (string list), extra:NAME=array:A,B,
     * extra:NAME=int:N, extra:NAME=bundle:KEY=A|B;KEY2=C (string arrays).
     */
    private Intent intent() {
        // Builds the intent from every action= and extra: word in args and ignores the others; a
        // later action= replaces an earlier one.
        Intent intent = new Intent();
        for (String arg : args) {
            if (arg.startsWith("action=")) {
                intent.setAction(value(arg));
            } else if (arg.startsWith("extra:")) {
                // The name runs from just after extra: up to the first '='. So
                // extra:SMT_CURRENT_LANGUAGE=array:eng,USA,f01 gives the name SMT_CURRENT_LANGUAGE
                // and a String[] of eng, USA, f01.
                String name = arg.substring(6, arg.indexOf('='));
                String text = value(arg);
                // Type prefixes are tried in this order; text with none of them is put as a plain
                // String extra.
                if (text.startsWith("list:")) {
                    intent.putStringArrayListExtra(name, new ArrayList<>(Arrays.asList(text.substring(5).split(","))));
                } else if (text.startsWith("array:")) {
                    intent.putExtra(name, text.substring(6).split(","));
                } else if (text.startsWith("bundle:")) {
                    Bundle bundle = new Bundle();
                    // bundle:A=x|y;B=z gives a Bundle with A → [x, y] and B → [z]; a pair without
                    // its own '=' throws when its value is indexed.
                    for (String pair : text.substring(7).split(";")) {
                        bundle.putStringArray(pair.split("=")[0], pair.split("=")[1].split("\\|"));
                    }
                    intent.putExtra(name, bundle);
                } else if (text.startsWith("int:")) {
                    // The part after int: must be a decimal int, or parseInt throws
                    // NumberFormatException.
                    intent.putExtra(name, Integer.parseInt(text.substring(4)));
                } else {
                    intent.putExtra(name, text);
                }
            }
        }
        return intent;
    }

    /**
     * activity CLASS [extras] [click=KEY] [choose=KEY=VALUE] [destroy] [show-prefs=FILE]: opens
     * the activity, clicks or chooses in its preferences in the order given, prints it, and
     * closes it when asked before printing the preference file.
     */
    @SuppressWarnings("unchecked")
    private void openActivity(String name) throws Exception {
        // A name starting with a dot is taken relative to com.samsung.SMT, so .NoticePopup becomes
        // com.samsung.SMT.NoticePopup.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                name.startsWith(".") ? "com.samsung.SMT" + name : name);
        // setup() takes the activity through create, start and resume, with the intent built from
        // the extras words.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent()).setup();
        Activity activity = controller.get();
        // Results for activities started during setup are delivered before any step, and then the
        // main looper runs so posted work settles.
        deliverResults(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Steps run in the order given, and the main looper runs after each one, so each step sees
        // the effects of the one before it.
        for (String arg : args) {
            // This androidx branch has to come first. A click= word falls through to the framework
            // lookup below only when the activity is not a FragmentActivity or no compat fragment
            // has that key.
            if (arg.startsWith("click=") && activity instanceof FragmentActivity && findCompat(activity, value(arg)) != null) {
                androidx.preference.Preference preference = findCompat(activity, value(arg));
                System.out.println("click " + preference.getKey());
                preference.getOnPreferenceClickListener().onPreferenceClick(preference);
            } else if (arg.startsWith("expand=")) {
                System.out.println("expand " + value(arg));
                clickInRow(activity, value(arg), R.id.language_expand_arrow);
            } else if (arg.startsWith("click=")) {
                Preference preference = findPreference(activity, value(arg));
                System.out.println("click " + preference.getKey());
                preference.getOnPreferenceClickListener().onPreferenceClick(preference);
            } else if (arg.startsWith("choose=")) {
                String[] choice = value(arg).split("=", 2);
                ListPreference list = (ListPreference) findPreference(activity, choice[0]);
                System.out.println("choose " + choice[0] + " = " + choice[1]);
                // As the framework does, the value is stored only when the change listener accepts
                // it.
                if (list.getOnPreferenceChangeListener().onPreferenceChange(list, choice[1])) {
                    list.setValue(choice[1]);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the most recent dialog is looked at, and only while it is still showing.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView());
            // dialog-check and dialog= act in the order given; dialog=ok presses the positive
            // button and any other value presses the negative one.
            for (String arg : args) {
                if (arg.equals("dialog-check")) {
                    ((android.widget.CheckBox) dialog.findViewById(R.id.noticepopup_checkbox)).performClick();
                    System.out.println("checked " + ((android.widget.CheckBox) dialog.findViewById(R.id.noticepopup_checkbox)).isChecked());
                } else if (arg.startsWith("dialog=")) {
                    System.out.println("press " + value(arg));
                    ((AlertDialog) dialog).getButton(value(arg).equals("ok") ? DialogInterface.BUTTON_POSITIVE
                            : DialogInterface.BUTTON_NEGATIVE).performClick();
                    Device.idleAll();
                }
            }
        }
        ShadowActivity shadow = shadowOf(activity);
        // A finishing activity is reported by its result code and sorted result extras instead of
        // by its contents.
        if (activity.isFinishing()) {
            System.out.println("finished resultCode=" + shadow.getResultCode());
            Intent result = shadow.getResultIntent();
            print(result == null ? null : result.getExtras());
        } else {
            System.out.println("title=" + activity.getTitle());
            // Prints framework preference screens first, then androidx ones, then every visible
            // text in the window.
            for (PreferenceScreen screen : preferenceScreens(activity)) {
                printPreferences(screen, "");
            }
            for (PreferenceFragmentCompat fragment : compatFragments(activity)) {
                printCompat(fragment.getPreferenceScreen(), "");
            }
            printTexts(activity.getWindow().getDecorView());
        }
        // Drains the queue of started intents, so each start is printed exactly once.
        for (Intent next; (next = shadow.getNextStartedActivity()) != null; ) {
            System.out.println("started " + next);
        }
        // destroy tears the activity down before the preference files are printed, so values saved
        // on pause, stop or destroy appear in them.
        if (args.contains("destroy")) {
            System.out.println("destroy");
            controller.pause().stop().destroy();
        }
        for (String arg : args) {
            if (arg.startsWith("show-prefs=")) {
                // A TreeMap sorts the keys, so the printout is stable from run to run.
                System.out.println("prefs " + value(arg) + " = " + new java.util.TreeMap<>(activity
                        .getSharedPreferences(value(arg), 0).getAll()));
            }
        }
    }

    @SuppressWarnings("deprecation")
    private static List<PreferenceScreen> preferenceScreens(Activity activity) {
        List<PreferenceScreen> screens = new ArrayList<>();
        if (activity instanceof PreferenceActivity) {
            screens.add(((PreferenceActivity) activity).getPreferenceScreen());
        }
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof PreferenceFragment) {
                screens.add(((PreferenceFragment) fragment).getPreferenceScreen());
            }
        }
        return screens;
    }

    /**
     * Returns the androidx preference fragments of the support fragment manager; the list is empty
     * for an activity that is not a FragmentActivity.
     */
    private static List<PreferenceFragmentCompat> compatFragments(Activity activity) {
        List<PreferenceFragmentCompat> fragments = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PreferenceFragmentCompat) {
                    fragments.add((PreferenceFragmentCompat) fragment);
                }
            }
        }
        return fragments;
    }

    /**
     * Returns the preference from the first compat fragment that holds the key, or null so the
     * caller can fall back to framework screens.
     */
    private static androidx.preference.Preference findCompat(Activity activity, String key) {
        for (PreferenceFragmentCompat fragment : compatFragments(activity)) {
            if (fragment.findPreference(key) != null) {
                return fragment.findPreference(key);
            }
        }
        return null;
    }

    /** Clicks the view of the id in the shown row of the preference, as a finger would. */
    static void clickInRow(Activity activity, String key, int id) {
        // Asks each compat fragment's adapter for the key's row; a negative position means that
        // fragment does not list it.
        for (PreferenceFragmentCompat fragment : compatFragments(activity)) {
            RecyclerView list = fragment.getListView();
            int position = ((androidx.preference.PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
            if (position >= 0) {
                // Measures and lays the list out over 1080 × 5000 pixels so view holders are
                // bound; without a layout, findViewHolderForAdapterPosition finds none.
                list.measure(0, 0);
                list.layout(0, 0, 1080, 5000);
                list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
                return;
            }
        }
        // Reached only when no compat fragment lists the key.
        throw new IllegalArgumentException("no row " + key);
    }

    /**
     * Prints one line per preference as [key] title | summary, adds (checked) for a checked
     * LanguagePreference, then prints the children indented by two more spaces.
     */
    private static void printCompat(androidx.preference.Preference preference, String indent) {
        System.out.println(indent + "[" + preference.getKey() + "] " + preference.getTitle()
                + (preference.getSummary() == null ? "" : " | " + preference.getSummary())
                + (preference instanceof LanguagePreference && ((LanguagePreference) preference).checked ? " (checked)" : ""));
        if (preference instanceof androidx.preference.PreferenceGroup) {
            androidx.preference.PreferenceGroup group = (androidx.preference.PreferenceGroup) preference;
            for (int i = 0; i < group.getPreferenceCount(); i++) {
                printCompat(group.getPreference(i), indent + "  ");
            }
        }
    }

    /**
     * Searches framework screens in order and, unlike findCompat, throws when none holds the key.
     */
    private static Preference findPreference(Activity activity, String key) {
        for (PreferenceScreen screen : preferenceScreens(activity)) {
            if (screen.findPreference(key) != null) {
                return screen.findPreference(key);
            }
        }
        throw new IllegalArgumentException("no preference " + key);
    }

    /**
     * volume-dialog [volume=N] [progress=N] ok|cancel: shows the volume dialog over the settings
     * screen with the stored volume, drags the bar, presses a button and prints the bar and the
     * stored volume.
     */
    private void volumeDialog() {
        // The settings screen is built only to host the dialog and to reach the SamsungTTSSettings
        // preference file.
        Activity activity = Robolectric.buildActivity(SamsungTTSSettings.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("SamsungTTSSettings", 0);
        // volume= is committed before the dialog is created, so the bar opens at that value.
        for (String arg : args) {
            if (arg.startsWith("volume=")) {
                prefs.edit().putInt("Voice Volume", Integer.parseInt(value(arg))).commit();
            }
        }
        VolumeDialog dialog = new VolumeDialog();
        dialog.show(activity.getFragmentManager(), "volume");
        // Running the main looper lets the dialog fragment create its dialog before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog shown = (AlertDialog) dialog.getDialog();
        SeekBar bar = shown.findViewById(R.id.seekbar);
        System.out.println("title=" + shadowOf(shown).getTitle() + " bar=" + bar.getProgress());
        // Drags and button presses run in the order given: progress=60 ok stores 60, while
        // progress=20 cancel sets the bar back to the stored value.
        for (String arg : args) {
            if (arg.startsWith("progress=")) {
                // The listener is called as a user's drag would call it; the printed progress
                // shows whether the bar itself moved.
                shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, Integer.parseInt(value(arg)), true);
                System.out.println("drag bar=" + bar.getProgress());
            } else if (arg.equals("ok") || arg.equals("cancel")) {
                shown.getButton(arg.equals("ok") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println(arg + " bar=" + bar.getProgress());
            }
        }
        // Read through getAll, so a missing value prints as null rather than as a default.
        System.out.println("Voice Volume=" + prefs.getAll().get("Voice Volume"));
    }

    /**
     * Returns the value of the first name= word, or the fallback. The '=' in the prefix stops text
     * from matching a longer option such as textx=.
     */
    private String option(String name, String fallback) {
        for (String arg : args) {
            if (arg.startsWith(name + "=")) {
                return value(arg);
            }
        }
        return fallback;
    }

    /**
     * speak text=TEXT [locale=kor-KOR] [voice-name=NAME] [rate=N] [pitch=N] [caller-uid=N]
     * [span=TYPE:NAME=VALUE,...@START-END ...] [end-silence=MS] [out=PATH]: has the TTS service
     * speak as the framework asks it, writes the audio as WAV and prints the voice and its length.
     */
    private void speak() throws Exception {
        // A fresh service is created for this run, after setUpDevice has restarted the app.
        SamsungTTSService service = Robolectric.buildService(SamsungTTSService.class).create().get();
        String text = option("text", "");
        SpannableString spanned = new SpannableString(text);
        boolean hasSpans = false;
        for (String arg : args) {
            // span=date:month=2,day=7@3-10 gives a span of type android.type.date with int
            // arguments android.arg.month 2 and android.arg.day 7, over characters 3 to 10.
            if (arg.startsWith("span=")) {
                String spec = value(arg);
                String[] typeAndRest = spec.split(":", 2);
                String[] argsAndRange = typeAndRest[1].split("@");
                TtsSpan.Builder<?> builder = new TtsSpan.Builder<>("android.type." + typeAndRest[0]);
                for (String pair : argsAndRange[0].split(",")) {
                    String[] kv = pair.split("=", 2);
                    // Only date arguments are parsed as ints; every other type keeps its arguments
                    // as strings.
                    if (typeAndRest[0].equals("date")) {
                        builder.setIntArgument("android.arg." + kv[0], Integer.parseInt(kv[1]));
                    } else {
                        builder.setStringArgument("android.arg." + kv[0], kv[1]);
                    }
                }
                String[] range = argsAndRange[1].split("-");
                spanned.setSpan(builder.build(), Integer.parseInt(range[0]), Integer.parseInt(range[1]), 0);
                hasSpans = true;
            }
        }
        // The locale is split at '-', so kor-KOR gives language kor and country KOR.
        String[] locale = option("locale", "kor-KOR").split("-");
        // The spanned text is passed only when at least one span was given, otherwise the plain
        // String. The voice name defaults to null, rate and pitch to 100, and the caller to this
        // app's uid.
        SynthesisRequest request = SpeechRecorder.request(hasSpans ? spanned : text, locale[0], locale[1],
                option("voice-name", null), Integer.parseInt(option("rate", "100")), Integer.parseInt(option("pitch", "100")),
                Integer.parseInt(option("caller-uid", String.valueOf(android.os.Process.myUid()))));
        // The end silence goes into the request's params bundle: 500 unless end-silence= gives
        // another value.
        request.getParams().putInt("com.samsung.SMT.SMT_KEY_END_SILENCE", Integer.parseInt(option("end-silence", "500")));
        SpeechRecorder recorder = new SpeechRecorder();
        service.onSynthesizeText(request, recorder);
        // The voice is read from EngineManager after synthesis, so it shows the voice the request
        // ended up with, or none when there is no engine.
        VoiceEntry voice = EngineManager.getInstance().getEngine() == null ? null
                : EngineManager.getInstance().getEngine().getCurrentVoiceInfo();
        System.out.println("voice=" + (voice == null ? "none" : voice.getLocaleCode() + "-" + voice.getVariant() + " (" + voice.packageName + ")"));
        // When the recorder holds an error code, only that code is printed and no WAV is written.
        if (recorder.error != 0) {
            System.out.println("error=" + recorder.error);
            return;
        }
        String out = option("out", "target/speech.wav");
        recorder.writeWav(out);
        // Seconds are samples divided by the rate, so 6615 samples at 22050 Hz print 0.30. If
        // start never came, the rate is not positive and 0 is printed.
        System.out.printf("rate=%d Hz samples=%d seconds=%.2f wav=%s%n", recorder.sampleRate, recorder.samples(),
                recorder.sampleRate > 0 ? (float) recorder.samples() / recorder.sampleRate : 0f, out);
    }

    /**
     * tts voices [remove=PACK] [add=SPEC] | available L C V | default-voice L C V | valid-voice NAME |
     * load L C V | language | features L C V: calls the TTS service as the framework does and
     * prints its answer. voices removes or adds language packs afterwards, as the package
     * installer would, and lists the voices again.
     */
    private void tts(String call) throws Exception {
        // Words without '=' are the call's positional arguments; the call name itself was already
        // removed by run.
        SamsungTTSService service = Robolectric.buildService(SamsungTTSService.class).create().get();
        List<String> words = new ArrayList<>();
        for (String arg : args) {
            if (!arg.contains("=")) {
                words.add(arg);
            }
        }
        // Three empty strings are appended so that get(0) to get(2) always exist: available kor
        // KOR gives kor, KOR and an empty variant.
        words.addAll(java.util.Collections.nCopies(3, ""));
        switch (call) {
            case "voices":
                printVoices(service);
                for (String arg : args) {
                    // remove= and add= act in the order given, and each is followed by a package
                    // broadcast and a fresh voice list.
                    if (arg.startsWith("remove=") || arg.startsWith("add=")) {
                        String spec = value(arg);
                        // A spec containing a dot is a full package name up to the first ':'.
                        // Otherwise the language-pack prefix is added, so ja_jp_x01 becomes
                        // com.samsung.SMT.lang_ja_jp_x01.
                        String pkg = spec.contains(".") ? spec.split(":")[0] : "com.samsung.SMT.lang_" + spec.split(":")[0];
                        boolean add = arg.startsWith("add=");
                        if (add) {
                            Device.installPackage(spec);
                        } else {
                            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(pkg);
                        }
                        System.out.println((add ? "added " : "removed ") + pkg);
                        // The package broadcast carries a package: URI, as the installer's does,
                        // and is handled before the voices are listed again.
                        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(
                                add ? Intent.ACTION_PACKAGE_ADDED : Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
                        Device.idleAll();
                        printVoices(service);
                    }
                }
                break;
            case "available":
                System.out.println("onIsLanguageAvailable=" + service.onIsLanguageAvailable(words.get(0), words.get(1), words.get(2)));
                break;
            case "default-voice":
                System.out.println("onGetDefaultVoiceNameFor=" + service.onGetDefaultVoiceNameFor(words.get(0), words.get(1), words.get(2)));
                break;
            case "valid-voice":
                System.out.println("onIsValidVoiceName=" + service.onIsValidVoiceName(words.get(0)));
                break;
            case "load":
                System.out.println("onLoadLanguage=" + service.onLoadLanguage(words.get(0), words.get(1), words.get(2)));
                System.out.println("onGetLanguage=" + Arrays.toString(service.onGetLanguage()));
                break;
            case "language":
                System.out.println("onGetLanguage=" + Arrays.toString(service.onGetLanguage()));
                break;
            case "features":
                System.out.println("onGetFeaturesForLanguage=" + service.onGetFeaturesForLanguage(words.get(0), words.get(1), words.get(2)));
                break;
            default:
                throw new IllegalArgumentException("unknown tts call: " + call);
        }
    }

    /**
     * Prints each voice's name, locale and quality as the framework would receive them.
     */
    private static void printVoices(SamsungTTSService service) {
        for (Object voice : service.onGetVoices()) {
            Voice v = (Voice) voice;
            System.out.println("voice " + v.getName() + " locale=" + v.getLocale() + " quality=" + v.getQuality());
        }
    }

    /** broadcast ACTION [extra:NAME=VALUE ...]: sends the broadcast, lets it be handled and lists the loaded voices. */
    private void broadcast(String action) {
        // The action word overrides any action= among the extras words.
        Intent intent = intent().setAction(action);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Runs queued work so receivers have handled the broadcast before the loaded voices are
        // listed.
        Device.idleAll();
        System.out.println("sent " + intent);
        for (VoiceEntry voice : EngineManager.getInstance().getVoices(false)) {
            System.out.println("voice " + voice.getLocaleCode() + "-" + voice.getVariant() + " (" + voice.packageName + ")");
        }
    }

    /**
     * asset-check [client_type=T] [artifacts=DIR | asset-server=URL] [callback]: sends
     * REMOTE_ASSETS_CHECK, runs the job it schedules as the system would (against the stub server
     * started on DIR, or the server at URL), and prints the artifacts reported, the downloads, the
     * recorded versions and the answers to the callback.
     */
    private void assetCheck() throws Exception {
        // Points the app at the stub server or the given URL through a system property, registers
        // receivers that print what comes back, sends the check and then runs the jobs it
        // scheduled.
        Context context = RuntimeEnvironment.getApplication();
        StubServer server = null;
        if (!option("artifacts", "").isEmpty()) {
            // The stub server serves the artifacts directory, and its base URL goes into
            // debug.smt.assets.url.
            server = new StubServer(0, new File(option("artifacts", "")));
            ShadowSystemProperties.override("debug.smt.assets.url", server.baseUrl());
        } else if (!option("asset-server", "").isEmpty()) {
            ShadowSystemProperties.override("debug.smt.assets.url", option("asset-server", ""));
        }
        // Receivers are registered before the check is sent, so broadcasts sent during the check
        // are printed.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                System.out.println("REMOTE_ASSETS_INFO artifacts=" + intent.getStringExtra("artifacts"));
            }
        }, new IntentFilter("com.samsung.android.utils.asset.action.REMOTE_ASSETS_INFO"), Context.RECEIVER_EXPORTED);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                System.out.println("callback type=" + intent.getIntExtra("type", 0) + " artifact="
                        + intent.getStringExtra("artifact") + " result=" + intent.getBooleanExtra("result", false));
            }
        }, new IntentFilter("start.ASSET_CALLBACK"), Context.RECEIVER_EXPORTED);
        Intent check = new Intent("com.samsung.android.utils.asset.action.REMOTE_ASSETS_CHECK");
        if (!option("client_type", "").isEmpty()) {
            check.putExtra("client_type", option("client_type", ""));
        }
        if (args.contains("callback")) {
            // The callback is a mutable PendingIntent, so its sender can add the type, artifact
            // and result extras when it fires.
            check.putExtra("callback_pending_intent", PendingIntent.getBroadcast(context, 0,
                    new Intent("start.ASSET_CALLBACK"), PendingIntent.FLAG_MUTABLE));
        }
        context.sendBroadcast(check);
        Device.idleAll();
        // Lists the jobs the broadcast scheduled before they are run.
        for (JobInfo job : context.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            System.out.println("scheduled job " + job.getId() + " " + job.getService().getClassName());
        }
        Device.runAssetCheckJobs();
        // listFiles gives null when the directory is missing, and that case prints no files.
        File[] vdata = new File(VdataManager.getInstance().vdataPath).listFiles();
        for (File file : vdata == null ? new File[0] : vdata) {
            System.out.println("vdata " + file.getName() + " " + file.length() + " bytes");
        }
        // Prints PrefStore's preference set 3, sorted by key.
        System.out.println("versions " + new java.util.TreeMap<>(PrefStore.getInstance().getPrefs(3).getAll()));
        if (server != null) {
            server.stop();
        }
    }

    /**
     * episode STEP...: the settings backup provider, step by step in the order given:
     * choose-voice=KEY=VARIANT and choose-language=LOCALE choose as the settings do; keys, backup (keeps the scenes), restore (of the
     * kept scenes and those of restore-value=KEY=VALUE|default), test-scenes=KEY, valid=KEY=VALUE
     * call the provider as the backup framework does; show prints the two settings.
     */
    private void episode() {
        // Steps share the kept list: backup and restore-value add scenes to it, and restore sends
        // them all in one setValues call and then empties it.
        Context context = RuntimeEnvironment.getApplication();
        Uri provider = Uri.parse("content://com.samsung.SMT.SettingsEpisodeProvider");
        ArrayList<Bundle> kept = new ArrayList<>();
        for (String arg : args) {
            // Each step is split at most twice at '=', so choose-voice=kor-KOR=x01 gives the step
            // choose-voice, the key kor-KOR and the value x01.
            String[] step = arg.split("=", 3);
            switch (step[0]) {
                case "choose-voice":
                    // Writes the variant under the key plus EngineManager's suffix in preference
                    // set 1, the same set that show prints.
                    PrefStore.getInstance().getPrefs(1).edit().putString(step[1] + EngineManager.VARIANT_KEY_SUFFIX, step[2]).commit();
                    System.out.println("chose voice " + step[1] + " " + step[2]);
                    break;
                case "choose-language":
                    // Uses the framework's TtsEngines to store the locale for this app's engine,
                    // as the system settings would.
                    TtsEngines engines = new TtsEngines(context);
                    engines.updateLocalePrefForEngine(context.getPackageName(), engines.parseLocaleString(step[1]));
                    System.out.println("chose language " + step[1]);
                    break;
                case "keys":
                    System.out.println("keys " + context.getContentResolver().call(provider, "getKeySet", null, null).getStringArrayList("result"));
                    break;
                case "backup":
                    // getValues is asked for the Language and Voice keys; each scene it returns is
                    // printed and kept for a later restore.
                    for (Bundle scene : context.getContentResolver().call(provider, "getValues",
                            "/SamsungTTS/Settings/Language,/SamsungTTS/Settings/Voice", null).<Bundle>getParcelableArrayList("result")) {
                        System.out.println("backup " + Scene.fromBundle(scene));
                        kept.add(scene);
                    }
                    break;
                case "restore-value":
                    // A restore value of default also marks the scene as a default.
                    kept.add(new Scene.Builder(step[1]).setValue(step[2]).setDefault(step[2].equals("default")).build().toBundle());
                    break;
                case "restore":
                    Bundle extras = new Bundle();
                    extras.putParcelableArrayList("scenes", kept);
                    for (Bundle result : context.getContentResolver().call(provider, "setValues", null, extras).<Bundle>getParcelableArrayList("result")) {
                        System.out.println("restore " + result.getString("key") + " " + result.getString("result") + " " + result.getString("error"));
                    }
                    kept.clear();
                    break;
                case "test-scenes":
                    for (Bundle scene : context.getContentResolver().call(provider, "getTestScenes", step[1], null).<Bundle>getParcelableArrayList("result")) {
                        System.out.println("test scene " + Scene.fromBundle(scene));
                    }
                    break;
                case "valid":
                    Bundle pair = new Bundle();
                    pair.putBundle("scene", new Scene.Builder(step[1]).setValue(step[2]).build().toBundle());
                    pair.putBundle("expected", new Scene.Builder(step[1]).setValue(step[2]).build().toBundle());
                    System.out.println("isValid " + context.getContentResolver().call(provider, "isValid", null, pair).getBoolean("result"));
                    break;
                case "show":
                    System.out.println("tts_default_locale=" + Settings.Secure.getString(context.getContentResolver(), "tts_default_locale"));
                    System.out.println("voices " + new java.util.TreeMap<>(PrefStore.getInstance().getPrefs(1).getAll()));
                    break;
                default:
                    // Unknown words are ignored, so other options can sit among the steps.
                    break;
            }
        }
    }

    /**
     * wear PATH [payload=TEXT]: a paired watch's message reaches DataLayerListenerService as Play
     * services delivers it; prints what the app logs of it (the reply it builds, and how sending
     * it ended).
     */
    private void wear(String path) {
        DataLayerListenerService service = Robolectric.buildService(DataLayerListenerService.class).create().get();
        // The SamsungTTS log is cleared before the message, so only this message's lines are
        // printed: errors with E and every other level with I.
        ShadowLog.clear();
        // payload is null when no payload= word is given.
        service.onMessageReceived(Device.message(path, option("payload", null)));
        Device.idleAll();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SamsungTTS")) {
            System.out.println(item.type == android.util.Log.ERROR ? "E " + item.msg : "I " + item.msg);
        }
    }

    /**
     * bind preprocess|synthesis [caller-uid=N] call=C ...: binds the service as a client would, makes
     * each call (engines, tn:VOICE:TEXT, g2p:VOICE:TEXT, versions, synthesize:VOICE:TEXT:RATE:PITCH)
     * through its binder, prints the replies, and unbinds.
     */
    private void bind(String which) throws Exception {
        // synthesis binds SynthesisService; any other word binds PreProcessService.
        boolean synthesis = which.equals("synthesis");
        android.app.Service service = synthesis ? Robolectric.buildService(SynthesisService.class).create().get()
                : Robolectric.buildService(PreProcessService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        System.out.println("bound " + binder.getInterfaceDescriptor());
        // The calling uid is set after binding, so only the transactions below run as that caller.
        ShadowBinder.setCallingUid(Integer.parseInt(option("caller-uid", String.valueOf(android.os.Process.myUid()))));
        for (String arg : args) {
            if (arg.startsWith("call=")) {
                // Splits into at most five parts, enough for synthesize:VOICE:TEXT:RATE:PITCH; any
                // colons past the fourth stay in the last part.
                String[] call = value(arg).split(":", 5);
                System.out.println(value(arg) + " -> " + Device.transact(binder, call));
            }
        }
        service.onUnbind(new Intent());
        System.out.println("unbound");
    }

    /**
     * update-manager [middle] [versions=FILE | store-server=URL] [db-files=PACK:F1,F2 ...] [install-finished=PACK:F1,F2]:
     * starts the old UpdateManager service (middle: the middle version's mgr.UpdateManager) with the app's synctable as the system would, lets its
     * store check run (against the stub server answering from FILE, or URL), sends the install
     * broadcasts, and prints what it wrote and sent.
     */
    private void updateManager() throws Exception {
        // Points the old update manager at a stub store or a given URL, seeds old DB files, starts
        // the service and waits for its threads. It then sends the install-finished broadcasts and
        // prints the four preference files the flow writes.
        Context context = RuntimeEnvironment.getApplication();
        StubServer server = null;
        if (!option("versions", "").isEmpty()) {
            // The stub answers store checks from the versions file; the app reaches it through
            // debug.smt.store.url with the check path appended.
            server = new StubServer(0, new File("."), new File(option("versions", "")));
            ShadowSystemProperties.override("debug.smt.store.url", server.baseUrl() + "product/appCheck.as?");
        } else if (!option("store-server", "").isEmpty()) {
            ShadowSystemProperties.override("debug.smt.store.url", option("store-server", ""));
        }
        for (String arg : args) {
            if (arg.startsWith("db-files=")) {
                // db-files=PACK:F1,F2 seeds the old data files for that pack before the service
                // starts.
                Device.oldDbFiles(value(arg).split(":")[0], value(arg).split(":")[1].split(","));
            }
        }
        // Registered before the service starts, so the list broadcasts it sends are printed with
        // their extras.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                System.out.println("broadcast " + intent.getAction() + " " + intent.getExtras());
            }
        }, new IntentFilter("com.samsung.SMT.ACTION_UPDATE_LIST"), Context.RECEIVER_EXPORTED);
        if (args.contains("middle")) {
            // middle starts the UpdateManager of the mgr package instead.
            Robolectric.buildService(com.samsung.SMT.mgr.UpdateManager.class).create().startCommand(0, 1);
        } else {
            Robolectric.buildService(UpdateManager.class).create().startCommand(0, 1);
        }
        Device.idleAll();
        // Both check threads are joined so their writes are finished before the broadcasts are
        // sent and the files printed.
        Device.joinThread("ServerCheckThread");
        Device.joinThread("StubCheckThread");
        for (String arg : args) {
            // install-finished=PACK:F1,F2 sends the package name and the file list in the extras
            // that the install-finished broadcast carries.
            if (arg.startsWith("install-finished=")) {
                String[] parts = value(arg).split(":");
                context.sendBroadcast(new Intent("com.samsung.SMT.ACTION_INSTALL_FINISHED").putExtra("PACKAGE_NAME", parts[0])
                        .putCharSequenceArrayListExtra("DB_FILE_LIST", new ArrayList<CharSequence>(Arrays.asList(parts[1].split(",")))));
            }
        }
        // Runs the queued broadcasts before the files are printed.
        Device.idleAll();
        for (String file : new String[]{"SMT_DOWNLOADABLE_LIST", "SMT_STUB_CHECKLIST", "SMT_DBFILE_LIST", "SamsungTTSSettings"}) {
            System.out.println(file + " " + new java.util.TreeMap<>(context.getSharedPreferences(file, 0).getAll()));
        }
        if (server != null) {
            server.stop();
        }
    }

    /** query [authority=A] projection=P,Q [selection=S] [args=A,B] [caller-uid=N] */
    private void query() {
        // Queries the LanguageProvider authority unless authority= names another; projection,
        // selection and args stay null unless given.
        String authority = "com.samsung.SMT.LanguageProvider";
        String[] projection = null;
        String selection = null;
        String[] selectionArgs = null;
        for (String arg : args) {
            if (arg.startsWith("authority=")) {
                authority = value(arg);
            } else if (arg.startsWith("projection=")) {
                projection = value(arg).split(",");
            } else if (arg.startsWith("selection=")) {
                selection = value(arg);
            } else if (arg.startsWith("args=")) {
                // An empty args= gives an empty array, because splitting an empty string gives one
                // empty element.
                selectionArgs = value(arg).isEmpty() ? new String[0] : value(arg).split(",");
            } else if (arg.startsWith("caller-uid=")) {
                // The calling uid is set before the query, so the provider sees that uid as its
                // caller.
                ShadowBinder.setCallingUid(Integer.parseInt(value(arg)));
            }
        }
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://" + authority), projection, selection, selectionArgs, null);
        printCursor(cursor);
    }

    /**
     * Prints the column names, then one line per row joined by " | ", then the row count, and
     * closes the cursor; a null cursor prints cursor=null.
     */
    static void printCursor(Cursor cursor) {
        if (cursor == null) {
            System.out.println("cursor=null");
            return;
        }
        System.out.println(String.join(" | ", cursor.getColumnNames()));
        while (cursor.moveToNext()) {
            List<String> row = new ArrayList<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.add(cursor.getString(i));
            }
            System.out.println(String.join(" | ", row));
        }
        System.out.println("rows=" + cursor.getCount());
        cursor.close();
    }

    /**
     * Does the system's part for results the activity asks of this app's own activities, and prints
     * the other starts.
     */
    private static void deliverResults(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        for (ShadowActivity.IntentForResult asked; (asked = shadow.getNextStartedActivityForResult()) != null; ) {
            // The same start also sits in the plain start queue; taking it off here keeps
            // openActivity from printing it a second time.
            shadow.getNextStartedActivity();
            Intent target = new Intent(asked.intent);
            // An implicit intent is resolved through the package manager to find which activity
            // would answer it.
            if (target.getComponent() == null) {
                target.setComponent(target.resolveActivity(activity.getPackageManager()));
            }
            if (asked.requestCode < 0 || target.getComponent() == null
                    || !target.getComponent().getPackageName().equals(activity.getPackageName())) {
                // a plain start asks no result, and another app's activity isn't run here
                System.out.println("started " + asked.intent);
                continue;
            }
            try {
                // The answering activity is built and set up in full, and its result code and
                // intent are passed back, which calls the asking activity's onActivityResult.
                Class<? extends Activity> type = Class.forName(target.getComponent().getClassName()).asSubclass(Activity.class);
                ShadowActivity answered = shadowOf(Robolectric.buildActivity(type, target).setup().get());
                shadow.receiveResult(asked.intent, answered.getResultCode(), answered.getResultIntent());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Prints the extras with keys in sorted order; object arrays print their elements, so a
     * String[] of eng, USA prints as [eng, USA].
     */
    static void print(Bundle extras) {
        if (extras == null) {
            return;
        }
        for (String key : new java.util.TreeSet<>(extras.keySet())) {
            Object value = extras.get(key);
            System.out.println(key + "=" + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
        }
    }

    /**
     * Uses the same line format as printCompat and adds (disabled) to a disabled preference that
     * is not a group; a null screen prints nothing.
     */
    private static void printPreferences(Preference preference, String indent) {
        if (preference == null) {
            return;
        }
        System.out.println(indent + "[" + preference.getKey() + "] " + preference.getTitle()
                + (preference.getSummary() == null ? "" : " | " + preference.getSummary())
                + (preference.isEnabled() || preference instanceof PreferenceGroup ? "" : " (disabled)"));
        if (preference instanceof PreferenceGroup) {
            PreferenceGroup group = (PreferenceGroup) preference;
            for (int i = 0; i < group.getPreferenceCount(); i++) {
                printPreferences(group.getPreference(i), indent + "  ");
            }
        }
    }

    static void printTexts(View view) {
        // Invisible or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels are printed along with the other non-empty
        // texts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
