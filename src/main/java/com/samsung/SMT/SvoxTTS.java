/*
 * Wraps a native-style TTS library behind a small engine API: it checks at construction whether
 * the engine may be used, resolves a language, country and variant to a voice row in a table of
 * file names, loads that voice's data into an engine and channel, and synthesises text into 16-bit
 * mono PCM for an Android SynthesisCallback. setLanguage must succeed before speak or
 * setParameters have any effect, because both act only when the engine and channel handles are not
 * -1. The library calls back into onSpeechData and onSpeechDone through the TTSSpeechData
 * interface, and those callbacks use the callback stored by speak. A volatile busy flag makes
 * speak, setParameters and setLanguage refuse work while data is being loaded or unloaded.
 */
package com.samsung.SMT;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.os.Build;
import android.speech.tts.SynthesisCallback;
import android.util.Log;

import com.svox.classic.TTS;

import java.io.File;

public class SvoxTTS implements TTS.TTSSpeechData {
    /**
     * Created lazily by the first successful availability check in setLanguage and then reused, so
     * later language changes only unload and reload data.
     */
    private TTS m_SVOXTTS = null;

    // Lingware handle
    private long m_LingwareHandle = -1;
    /**
     * Handles use -1 to mean nothing is loaded; UnLoad releases only those not equal to -1 and
     * then resets all of them to -1.
     */
    private long m_LingwareHandle_LX = -1;
    private long m_LingwareHandle_PP = -1;

    /**
     * The engine and channel handles are created together in setLanguage, and every synthesis or
     * parameter call needs both of them to be other than -1.
     */
    private long m_EngineHandle = -1;
    private long m_ChannelHandle = -1;

    /**
     * These indices match the row order of SUPPORTED_LANGUAGES and the last index of
     * SUPPORTED_LANGUAGES_DB, so GetLanguage's result can be used directly as that index.
     */
    private final int SVOX_LANGUAGE_ENG_USA = 0;
    private final int SVOX_LANGUAGE_FRA_FRA = 1;
    private final int SVOX_LANGUAGE_ITA_ITA = 2;
    private final int SVOX_LANGUAGE_DEU_DEU = 3;
    private final int SVOX_LANGUAGE_ENG_GBR = 4;
    private final int SVOX_LANGUAGE_RUS_RUS = 5;
    private final int SVOX_LANGUAGE_POR_BRA = 6;
    private final int SVOX_LANGUAGE_SPA_ESP = 7;
    private final int SVOX_LANGUAGE_ZHO_CHN = 8;
    private final int SVOX_VOICE_FEMALE = 0;
    private final int SVOX_VOICE_MALE = 1;
    private final String HD = "HD";
    private final String MD = "MD";
    private final String SD = "SD";
    private final String SVOX_KEY_PATH = "/system/tts/lang_SVOXP";
    private final String SVOX_KEY_FILE = "SVOXKEYS.txt";

    private final String SVOX_LANGUAGE_CODE_ENG_USA = "eng-USA";
    private final String SVOX_LANGUAGE_CODE_FRA_FRA = "fra-FRA";
    private final String SVOX_LANGUAGE_CODE_ITA_ITA = "ita-ITA";
    private final String SVOX_LANGUAGE_CODE_DEU_DEU = "deu-DEU";
    private final String SVOX_LANGUAGE_CODE_ENG_GBR = "eng-GBR";
    private final String SVOX_LANGUAGE_CODE_RUS_RUS = "rus-RUS";
    private final String SVOX_LANGUAGE_CODE_POR_BRA = "por-BRA";
    private final String SVOX_LANGUAGE_CODE_SPA_ESP = "spa-ESP";
    private final String SVOX_LANGUAGE_CODE_ZHO_CHN = "zho-CHN";

    /**
     * Each row pairs a language-country code with a flag, and GetLanguage accepts a row only when
     * the flag is exactly "OK"; zho-CHN is listed but has an empty flag, so it is always rejected.
     */
    private final String SUPPORTED_LANGUAGES[][] = new String[][] {
    { SVOX_LANGUAGE_CODE_ENG_USA, "OK" },
    { SVOX_LANGUAGE_CODE_FRA_FRA, "OK" },
    { SVOX_LANGUAGE_CODE_ITA_ITA, "OK" },
    { SVOX_LANGUAGE_CODE_DEU_DEU, "OK" },
    { SVOX_LANGUAGE_CODE_ENG_GBR, "OK" },
    { SVOX_LANGUAGE_CODE_RUS_RUS, "OK" },
    { SVOX_LANGUAGE_CODE_POR_BRA, "OK" },
    { SVOX_LANGUAGE_CODE_SPA_ESP, "OK" },
    { SVOX_LANGUAGE_CODE_ZHO_CHN, "" } };

    /**
     * Column indices into every voice row below, in the order file name, voice name, quality, PP
     * file, LX file, speed ratio, volume ratio, fixed directory.
     */
    private final int SVOX_LANGUAGE_DB_NAME = 0;
    private final int SVOX_LANGUAGE_VOICE_NAME = 1;
    private final int SVOX_LANGUAGE_QUALITY = 2;
    private final int SVOX_LANGUAGE_PP = 3;
    private final int SVOX_LANGUAGE_LX = 4;
    private final int SVOX_LANGUAGE_SPEED_RATIO = 5;
    private final int SVOX_LANGUAGE_VOLUME_RATIO = 6;
    private final int SVOX_LANGUAGE_FIXED_PATH = 7;

    // Female voice for each language
    private final String SVOX_LANGUAGE_DB_ENG_USA_F01[] = new String[] { "svox-lh0lt2en-US22.pil", "Grace", HD,
        "ppen-US0.pil", "lxen-US0.pil", "0.6", "0.9", "" };
    /**
     * In every row, an empty file name means that voice does not exist for that language, and an
     * empty PP or LX entry means no extra file is loaded; the fixed-directory column, when not
     * empty, overrides the caller's base directory.
     */
    private final String SVOX_LANGUAGE_DB_FRA_FRA_F01[] = new String[] { "svox-nk0lt2fr-FR22.pil", "Aurelie", HD,
        "ppfr-FR0.pil", "lxfr-FR0.pil", "0.6", "1", "" };
    private final String SVOX_LANGUAGE_DB_ITA_ITA_F01[] = new String[] { "svox-cm0lt2it-IT22.pil", "Bianca", HD,
        "ppit-IT0.pil", "lxit-IT0.pil", "0.6", "1", "" };
    private final String SVOX_LANGUAGE_DB_DEU_DEU_F01[] = new String[] { "svox-gl0lt2de-DE22.pil", "Petra", HD, "", "",
        "0.6", "1", "" };
    private final String SVOX_LANGUAGE_DB_ENG_GBR_F01[] = new String[] { "svox-kh0lt2en-GB22.pil", "Victoria", HD,
        "ppen-GB0.pil", "lxen-GB0.pil", "0.6", "1", "" };
    private final String SVOX_LANGUAGE_DB_RUS_RUS_F01[] = new String[] { "svox-mk0lt1ru-RU22.pil", "Ekaterina", HD, "",
        "", "0.6", "1", "" }; // Russian
    private final String SVOX_LANGUAGE_DB_POR_BRA_F01[] = new String[] { "svox-rb0lt2pt-BR22.pil", "Luciana", HD,
        "pppt-BR0.pil", "lxpt-BR0.pil", "0.6", "1", "" };
    private final String SVOX_LANGUAGE_DB_SPA_ESP_F01[] = new String[] { "svox-zl0lt1es-ES22.pil", "Noelia", HD, "", "",
        "0.6", "1", "" };
    private final String SVOX_LANGUAGE_DB_ZHO_CHN_F01[] = new String[] { "svox-jw0lt1zh-CN22.pil", "Yun", HD, "", "",
        "0.6", "1", "" };

    // Male voice for each language
    private final String SVOX_LANGUAGE_DB_ENG_USA_M01[] = new String[] { "svox-mh5lt2en-US22.pil", "Michael", HD, "", "",
        "0.6", "1", "" };
    private final String SVOX_LANGUAGE_DB_FRA_FRA_M01[] = new String[] { "svox-bm5lt2fr-FR22.pil", "Luc", HD, "", "",
        "0.6", "1", "" };
    private final String SVOX_LANGUAGE_DB_ITA_ITA_M01[] = new String[] { "svox-js5lt1it-IT22.pil", "Marco", HD, "", "",
        "0.6", "1", "" };
    private final String SVOX_LANGUAGE_DB_DEU_DEU_M01[] = new String[] { "svox-ag5lt2de-DE22.pil", "Markus", HD, "", "",
        "0.6", "1", "" };
    private final String SVOX_LANGUAGE_DB_ENG_GBR_M01[] = new String[] { "svox-tb5lt2en-GB22.pil", "Oliver", HD, "", "",
        "0.6", "1", "" };
    private final String SVOX_LANGUAGE_DB_RUS_RUS_M01[] = new String[] { "svox-gm5lt1ru-RU22.pil", "Yuri", HD, "", "",
        "0.6", "1", "" }; // Russian
    private final String SVOX_LANGUAGE_DB_POR_BRA_M01[] = new String[] { "", "", "", "", "", "0.6", "1", "" };
    private final String SVOX_LANGUAGE_DB_SPA_ESP_M01[] = new String[] { "svox-ar5lt1es-ES22.pil", "Pablo", HD, "", "",
        "0.6", "1", "" };
    private final String SVOX_LANGUAGE_DB_ZHO_CHN_M01[] = new String[] { "", "", HD, "", "", "0.6", "1", "" };

    // Female voice #2 for each language
    private final String SVOX_LANGUAGE_DB_ENG_USA_F02[] = new String[] { "", "", "", "", "", "0.6", "1", "" };
    private final String SVOX_LANGUAGE_DB_FRA_FRA_F02[] = new String[] { "", "", "", "", "", "0.6", "1", "" };
    private final String SVOX_LANGUAGE_DB_ITA_ITA_F02[] = new String[] { "", "", "", "", "", "0.6", "1", "" };
    private final String SVOX_LANGUAGE_DB_DEU_DEU_F02[] = new String[] { "", "", "", "", "", "0.6", "1", "" };
    private final String SVOX_LANGUAGE_DB_ENG_GBR_F02[] = new String[] { "svox-kh0pt2en-GB22.pil", "Victoria", MD, "",
        "", "0.6", "1", "/system/tts/lang_SVOX" };
    private final String SVOX_LANGUAGE_DB_RUS_RUS_F02[] = new String[] { "", "", "", "", "", "0.6", "1", "" }; // Russian
    private final String SVOX_LANGUAGE_DB_POR_BRA_F02[] = new String[] { "svox-rb0st0pt-BR22.pil", "Luciana", SD, "",
        "", "0.6", "1", "" };
    private final String SVOX_LANGUAGE_DB_SPA_ESP_F02[] = new String[] { "", "", "", "", "", "0.6", "1", "" };
    private final String SVOX_LANGUAGE_DB_ZHO_CHN_F02[] = new String[] { "", "", HD, "", "", "0.6", "1", "" };

    // Male voice #2 for each language
    private final String SVOX_LANGUAGE_DB_ENG_USA_M02[] = new String[] { "", "", "", "", "", "0.6", "1", "" };
    private final String SVOX_LANGUAGE_DB_FRA_FRA_M02[] = new String[] { "", "", "", "", "", "0.6", "1", "" };
    private final String SVOX_LANGUAGE_DB_ITA_ITA_M02[] = new String[] { "", "", "", "", "", "0.6", "1", "" };
    private final String SVOX_LANGUAGE_DB_DEU_DEU_M02[] = new String[] { "", "", "", "", "", "0.6", "1", "" };
    private final String SVOX_LANGUAGE_DB_ENG_GBR_M02[] = new String[] { "", "", "", "", "", "0.6", "1", "" };
    private final String SVOX_LANGUAGE_DB_RUS_RUS_M02[] = new String[] { "", "", "", "", "", "0.6", "1", "" }; // Russian
    private final String SVOX_LANGUAGE_DB_POR_BRA_M02[] = new String[] { "", "", "", "", "", "0.6", "1", "" };
    private final String SVOX_LANGUAGE_DB_SPA_ESP_M02[] = new String[] { "", "", "", "", "", "0.6", "1", "" };
    private final String SVOX_LANGUAGE_DB_ZHO_CHN_M02[] = new String[] { "", "", HD, "", "", "0.6", "1", "" };

    // Total listed language, indexed by [variant][voice][language]
    private final String SUPPORTED_LANGUAGES_DB[][][][] = new String[][][][] {
        { {
            SVOX_LANGUAGE_DB_ENG_USA_F01, SVOX_LANGUAGE_DB_FRA_FRA_F01, SVOX_LANGUAGE_DB_ITA_ITA_F01,
            SVOX_LANGUAGE_DB_DEU_DEU_F01, SVOX_LANGUAGE_DB_ENG_GBR_F01, SVOX_LANGUAGE_DB_RUS_RUS_F01,
            SVOX_LANGUAGE_DB_POR_BRA_F01, SVOX_LANGUAGE_DB_SPA_ESP_F01, SVOX_LANGUAGE_DB_ZHO_CHN_F01 }, {
            SVOX_LANGUAGE_DB_ENG_USA_M01, SVOX_LANGUAGE_DB_FRA_FRA_M01, SVOX_LANGUAGE_DB_ITA_ITA_M01,
            SVOX_LANGUAGE_DB_DEU_DEU_M01, SVOX_LANGUAGE_DB_ENG_GBR_M01, SVOX_LANGUAGE_DB_RUS_RUS_M01,
            SVOX_LANGUAGE_DB_POR_BRA_M01, SVOX_LANGUAGE_DB_SPA_ESP_M01, SVOX_LANGUAGE_DB_ZHO_CHN_M01 } },
        { {
            SVOX_LANGUAGE_DB_ENG_USA_F02, SVOX_LANGUAGE_DB_FRA_FRA_F02, SVOX_LANGUAGE_DB_ITA_ITA_F02,
            SVOX_LANGUAGE_DB_DEU_DEU_F02, SVOX_LANGUAGE_DB_ENG_GBR_F02, SVOX_LANGUAGE_DB_RUS_RUS_F02,
            SVOX_LANGUAGE_DB_POR_BRA_F02, SVOX_LANGUAGE_DB_SPA_ESP_F02, SVOX_LANGUAGE_DB_ZHO_CHN_F02 }, {
            SVOX_LANGUAGE_DB_ENG_USA_M02, SVOX_LANGUAGE_DB_FRA_FRA_M02, SVOX_LANGUAGE_DB_ITA_ITA_M02,
            SVOX_LANGUAGE_DB_DEU_DEU_M02, SVOX_LANGUAGE_DB_ENG_GBR_M02, SVOX_LANGUAGE_DB_RUS_RUS_M02,
            SVOX_LANGUAGE_DB_POR_BRA_M02, SVOX_LANGUAGE_DB_SPA_ESP_M02, SVOX_LANGUAGE_DB_ZHO_CHN_M01 } } };

    /**
     * The variant index is offset plus SVOX_VARIANT_OFFSET minus one, so only offsets 1 and 2 are
     * accepted; offset 1 selects the first table and offset 2 the second.
     */
    private final int SVOX_MAX_VARIANT_COUNT = 2;
    private final int SVOX_VARIANT_OFFSET = 0;

    // TTS Engine informations
    private int m_currentState = 1; // 0 : Playing, 1 : STOP
    /**
     * Set once by the constructor; when false, getIsLanguageAvailable reports every language as
     * unsupported, so setLanguage can never load anything.
     */
    private boolean m_bValidSVOX = true;

    private final int SVOX_LANGUAGE_SUPPORT = 0;
    private final int SVOX_LANGUAGE_NOT_SUPPORT = 10;
    private final int SVOX_SPEED_MIN = 20;
    private final int SVOX_SPEED_NORMAL = 100;
    private final int SVOX_SPEED_MAX = 500;
    private final int SVOX_PITCH_MIN = 50;
    private final int SVOX_PITCH_NORMAL = 100;
    private final int SVOX_PITCH_MAX = 200;
    private final int SVOX_VOLUME_MIN = 0;
    private final int SVOX_VOLUME_NORMAL = 100;
    private final int SVOX_VOLUME_MAX = 100;

    /**
     * Holds the speed ratio and the volume ratio; setLanguage overwrites them from the chosen
     * voice row, and setParameters reads them.
     */
    private float m_fTunningRatio[] = new float[] { 0.6f, 1 };
    private final int SVOX_SPEED_RATIO = 0;
    private final int SVOX_VOLUME_RATIO = 1;

    private final static int SVOX_SYNTHESIS_IS_DOING = 0;
    private final static int SVOX_SYNTHESIS_IS_DONE = 1;
    private final static int SVOX_SYNTHESIS_IS_STOP_REQUESTED = 2;
    /**
     * Holds the speed as requested, before any scaling, and getSpeechRate returns it.
     */
    private int m_iSpeed = SVOX_SPEED_NORMAL;

    private final String TAG = "Samsung TTS";
    private static final boolean DEBUG = "eng".equals(Build.TYPE);
    private static final boolean DEBUG_SVOX = false;

    /**
     * Set only after a successful load; preProcessing compares it with the English language
     * indices.
     */
    private int m_iCurrentLanguage = -1;
    /**
     * Volatile so that a write on one thread is seen by calls on another; it is true only while
     * setLanguage or UnLoad is working on handles.
     */
    private volatile boolean m_bEngineIsBusy = false;
    /**
     * Set by speak before synthesis so that onSpeechData and onSpeechDone can reach the current
     * request's callback.
     */
    SynthesisCallback m_callback;
    private final static int SAMPLING_RATE_HZ = 22050;

    /**
     * Engine use is allowed only when two things hold: the package named below is installed, and
     * the key file exists in the key directory; getApplicationInfo throws NameNotFoundException
     * when the package is missing, which clears the flag.
     */
    public SvoxTTS(Context context) {
        try {
            // "com.vlingo.midas" is the package name of Vlingo
            // This is tip to check whether Vlingo exist or not
            context.getPackageManager().getApplicationInfo("com.vlingo.midas", 0);

            if (checkExist(SVOX_KEY_PATH, SVOX_KEY_FILE)) { // If there is a license file for SVOX engine
                m_bValidSVOX = true;
            } else {
                m_bValidSVOX = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            m_bValidSVOX = false;
        }
    }

    public boolean IsValid() {
        return m_bValidSVOX;
    }

    public int getSpeechRate() {
        return m_iSpeed;
    }

    /**
     * Returns the voice-name column of the selected row, or "" when the offset is not 1 or 2, or
     * when the language or variant is not recognised; for example "eng", "USA", "l", 1 gives the
     * first table's female eng-USA row.
     */
    public String GetVoiceName(String lang, String country, String variant, int offset) {
        int iLanguage = GetLanguage(lang, country);
        int iVoice = GetVoice(variant);
        int k = offset + SVOX_VARIANT_OFFSET;
        if (k <= 0 || k > SVOX_MAX_VARIANT_COUNT || iLanguage == -1 || iVoice == -1)
            return "";

        return SUPPORTED_LANGUAGES_DB[k - 1][iVoice][iLanguage][SVOX_LANGUAGE_VOICE_NAME];
    }

    public String GetVoiceQuality(String lang, String country, String variant, int offset) {
        int iLanguage = GetLanguage(lang, country);
        int iVoice = GetVoice(variant);
        int k = offset + SVOX_VARIANT_OFFSET;
        if (k <= 0 || k > SVOX_MAX_VARIANT_COUNT || iLanguage == -1 || iVoice == -1)
            return "";

        return SUPPORTED_LANGUAGES_DB[k - 1][iVoice][iLanguage][SVOX_LANGUAGE_QUALITY];
    }

    /**
     * Returns SVOX_LANGUAGE_SUPPORT (0) only when the inputs select a row with a file name and
     * that file exists on disk, and SVOX_LANGUAGE_NOT_SUPPORT (10) in every other case; it checks
     * files only and does not load anything.
     */
    public int getIsLanguageAvailable(String TTSBaseDir, String lang, String country, String variant, int offset) {
        int iLanguage = GetLanguage(lang, country);
        int iVoice = GetVoice(variant);
        int k = offset + SVOX_VARIANT_OFFSET;
        if (k <= 0 || k > SVOX_MAX_VARIANT_COUNT || iLanguage == -1 || iVoice == -1 || !m_bValidSVOX)
            return SVOX_LANGUAGE_NOT_SUPPORT;

        String voiceFile = SUPPORTED_LANGUAGES_DB[k - 1][iVoice][iLanguage][SVOX_LANGUAGE_DB_NAME];

        if (voiceFile.equals("")) // If this voice is not for this language
            return SVOX_LANGUAGE_NOT_SUPPORT;

        String fileDir = "";
        // A non-empty fixed directory in the row wins over TTSBaseDir; in the tables this applies
        // only to the second-table female eng-GBR row.
        if (!SUPPORTED_LANGUAGES_DB[k - 1][iVoice][iLanguage][SVOX_LANGUAGE_FIXED_PATH].equals(""))
            fileDir = SUPPORTED_LANGUAGES_DB[k - 1][iVoice][iLanguage][SVOX_LANGUAGE_FIXED_PATH];
        else
            fileDir = TTSBaseDir;

        File voiceFileHandle = new File(fileDir, voiceFile);
        if (!voiceFileHandle.exists()) // File does not exist.
            return SVOX_LANGUAGE_NOT_SUPPORT;

        return SVOX_LANGUAGE_SUPPORT;
    }

    /**
     * Returns -1 when the engine is busy, -2 when the voice is not available or its data fails to
     * load, and 0 on success; on success the engine and channel handles are ready for speak and
     * setParameters.
     */
    public int setLanguage(String TTSBaseDir, String lang, String country, String variant, int offset) {
        if (m_bEngineIsBusy)
            return -1; // TTS engine is busy

        // Check asset file exist or not
        if (getIsLanguageAvailable(TTSBaseDir, lang, country, variant, offset) != SVOX_LANGUAGE_SUPPORT) {
            Log.e(TAG, "HD_setLanguage : Not supported.");
            return -2; // this language is not supported
        }

        // The availability check above already rejected bad indices, so these lookups cannot go
        // outside the table here.
        int iLanguage = GetLanguage(lang, country);
        int iVoice = GetVoice(variant);
        int k = offset + SVOX_VARIANT_OFFSET;

        String fileDir = "";
        if (!SUPPORTED_LANGUAGES_DB[k - 1][iVoice][iLanguage][SVOX_LANGUAGE_FIXED_PATH].equals(""))
            fileDir = SUPPORTED_LANGUAGES_DB[k - 1][iVoice][iLanguage][SVOX_LANGUAGE_FIXED_PATH];
        else
            fileDir = TTSBaseDir;

        // When an instance already exists, the previous language's channel, engine and data are
        // released before new data is loaded, so only one voice is ever held at a time.
        if (m_SVOXTTS == null)
            m_SVOXTTS = new TTS(SVOX_KEY_PATH, this);
        else
            // Unload old language data, if they are already loaded.
            UnLoad();

        // The ratios are copied from the row before loading starts, so they are updated even if
        // the loading below then fails.
        if (!SUPPORTED_LANGUAGES_DB[k - 1][iVoice][iLanguage][SVOX_LANGUAGE_SPEED_RATIO].equals(""))
            m_fTunningRatio[SVOX_SPEED_RATIO] = Float
                .parseFloat(SUPPORTED_LANGUAGES_DB[k - 1][iVoice][iLanguage][SVOX_LANGUAGE_SPEED_RATIO]);
        if (!SUPPORTED_LANGUAGES_DB[k - 1][iVoice][iLanguage][SVOX_LANGUAGE_VOLUME_RATIO].equals(""))
            m_fTunningRatio[SVOX_VOLUME_RATIO] = Float
                .parseFloat(SUPPORTED_LANGUAGES_DB[k - 1][iVoice][iLanguage][SVOX_LANGUAGE_VOLUME_RATIO]);

        // The busy flag is raised only around the loading calls; UnLoad above has already set it
        // and cleared it again by this point.
        m_bEngineIsBusy = true;
        try {
            // The main voice file is loaded first; the PP and LX files are loaded after it only
            // when the row names them and the file exists, so their absence is not an error.
            m_LingwareHandle = m_SVOXTTS.loadLingware(fileDir,
                SUPPORTED_LANGUAGES_DB[k - 1][iVoice][iLanguage][SVOX_LANGUAGE_DB_NAME]);

            if (!SUPPORTED_LANGUAGES_DB[k - 1][iVoice][iLanguage][SVOX_LANGUAGE_PP].equals("")) {// If postproc file exists and it exist actually
                if (checkExist(fileDir, SUPPORTED_LANGUAGES_DB[k - 1][iVoice][iLanguage][SVOX_LANGUAGE_PP])) {
                    m_LingwareHandle_PP = m_SVOXTTS.loadLingware(fileDir,
                        SUPPORTED_LANGUAGES_DB[k - 1][iVoice][iLanguage][SVOX_LANGUAGE_PP]);
                }
            }
            if (!SUPPORTED_LANGUAGES_DB[k - 1][iVoice][iLanguage][SVOX_LANGUAGE_LX].equals("")) { // If pron file exists and it exist actually
                if (checkExist(fileDir, SUPPORTED_LANGUAGES_DB[k - 1][iVoice][iLanguage][SVOX_LANGUAGE_LX])) {
                    m_LingwareHandle_LX = m_SVOXTTS.loadLingware(fileDir,
                        SUPPORTED_LANGUAGES_DB[k - 1][iVoice][iLanguage][SVOX_LANGUAGE_LX]);
                }
            }
            // The engine is created after all data files are loaded, and the channel is created on
            // that engine.
            m_EngineHandle = m_SVOXTTS.newEngine(fileDir);
            m_ChannelHandle = m_SVOXTTS.newChannel(m_EngineHandle, "");
        } catch (RuntimeException e) {
            // Any RuntimeException from the library releases whatever was loaded so far, so the
            // object returns to the no-language state and speak produces nothing until a later
            // setLanguage succeeds.
            Log.e(TAG, "HD_setLanguage : Loading fail."
                + SUPPORTED_LANGUAGES_DB[k - 1][iVoice][iLanguage][SVOX_LANGUAGE_DB_NAME]);
            UnLoad();
            m_bEngineIsBusy = false;
            return -2; // fail to load data
        }

        m_iCurrentLanguage = iLanguage;

        m_bEngineIsBusy = false;
        return 0; // success to set language
    }

    /**
     * Releases resources in dependency order: the channel is aborted and closed before its engine
     * is closed, and the data files are unloaded last. Because every handle is reset to -1, a
     * second call does nothing.
     */
    public void UnLoad() {
        m_bEngineIsBusy = true;

        if (m_EngineHandle != -1 && m_ChannelHandle != -1) {
            m_SVOXTTS.abort(m_EngineHandle, m_ChannelHandle);
            m_SVOXTTS.closeChannel(m_EngineHandle, m_ChannelHandle);
        }

        if (m_EngineHandle != -1) {
            m_SVOXTTS.closeEngine(m_EngineHandle);
        }

        if (m_LingwareHandle != -1) {
            m_SVOXTTS.unloadLingware(m_LingwareHandle);
        }

        if (m_LingwareHandle_LX != -1)
            m_SVOXTTS.unloadLingware(m_LingwareHandle_LX);

        if (m_LingwareHandle_PP != -1)
            m_SVOXTTS.unloadLingware(m_LingwareHandle_PP);

        m_EngineHandle = -1;
        m_ChannelHandle = -1;

        m_LingwareHandle = -1;
        m_LingwareHandle_LX = -1;
        m_LingwareHandle_PP = -1;

        m_bEngineIsBusy = false;
    }

    /**
     * Does nothing while the engine is busy. The stored speed is updated even when no channel
     * exists yet, but the values reach the engine only when a channel is open.
     */
    public void setParameters(int iSpeed, int iPitch) {
        if (m_bEngineIsBusy)
            return;

        // Speed
        int iFinalSpeed = iSpeed;
        m_iSpeed = iFinalSpeed;

        // Volume
        int iVolume = (int) (SVOX_VOLUME_NORMAL * m_fTunningRatio[SVOX_VOLUME_RATIO]);

        // Only speeds above normal are scaled. With ratio 0.6, a request of 200 becomes (200 -
        // 100) * 0.6 + 100 = 160, while 80 stays 80; the result is then clamped to 20..500.
        if (iFinalSpeed > SVOX_SPEED_NORMAL)
            iFinalSpeed = (int) ((iFinalSpeed - SVOX_SPEED_NORMAL) * m_fTunningRatio[SVOX_SPEED_RATIO]) + SVOX_SPEED_NORMAL;

        // Speed is clamped after scaling; for example 1000 scales to 640 and is then capped at
        // 500, and 5 is raised to 20.
        if (iFinalSpeed < SVOX_SPEED_MIN)
            iFinalSpeed = SVOX_SPEED_MIN;
        else if (iFinalSpeed > SVOX_SPEED_MAX)
            iFinalSpeed = SVOX_SPEED_MAX;

        // Pitch is used unscaled and clamped to 50..200.
        if (iPitch < SVOX_PITCH_MIN)
            iPitch = SVOX_PITCH_MIN;
        else if (iPitch > SVOX_PITCH_MAX)
            iPitch = SVOX_PITCH_MAX;

        // Volume is 100 times the volume ratio of the current row, clamped to 0..100; a ratio of 1
        // gives 100.
        if (iVolume < SVOX_VOLUME_MIN)
            iVolume = SVOX_VOLUME_MIN;
        else if (iVolume > SVOX_VOLUME_MAX)
            iVolume = SVOX_VOLUME_MAX;

        if ((m_SVOXTTS != null) && (m_EngineHandle != -1) && (m_ChannelHandle != -1)) {
            m_SVOXTTS.putSynthModifInt(m_EngineHandle, m_ChannelHandle, TTS.TTSSynthIntModifiers.Speed, iFinalSpeed);
            m_SVOXTTS.putSynthModifInt(m_EngineHandle, m_ChannelHandle, TTS.TTSSynthIntModifiers.Pitch, iPitch);
            m_SVOXTTS.putSynthModifInt(m_EngineHandle, m_ChannelHandle, TTS.TTSSynthIntModifiers.Volume, iVolume);
        }
    }

    /**
     * Returns -1 without touching the callback when the engine is busy or the state equals
     * stop-requested; otherwise it always calls start and done on the callback and returns the
     * synthesis result, or -1 when no channel is open.
     */
    public int speak(String text, SynthesisCallback callback) {
        if (m_bEngineIsBusy)
            return -1;// On process.
        if (m_currentState == SVOX_SYNTHESIS_IS_STOP_REQUESTED)
            return -1;// On process.

        // Substitutions are applied before synthesis, so the engine only ever sees the rewritten
        // text.
        String szText = preProcessing(text);

        if (DEBUG)
            Log.e(TAG, "HD_speak() - szText : " + szText);

        // Audio is declared as 22050 Hz, 16-bit PCM, one channel, which matches the byte layout
        // produced in onSpeechData.
        callback.start(SAMPLING_RATE_HZ, AudioFormat.ENCODING_PCM_16BIT, 1);
        m_callback = callback;

        int result = -1;
        m_currentState = SVOX_SYNTHESIS_IS_DOING; // Going to make speak.

        if (m_EngineHandle != -1 && m_ChannelHandle != -1) {
            // Stop calls abort on this same engine and channel pair, and resetAbort is called
            // before each synthesis so that each request starts from a reset abort state.
            m_SVOXTTS.resetAbort(m_EngineHandle, m_ChannelHandle);
            result = m_SVOXTTS.synthString(m_EngineHandle, m_ChannelHandle, szText);
        }
        m_currentState = SVOX_SYNTHESIS_IS_DONE;
        m_callback.done();

        return result;
    }

    public boolean IsPlaying() {
        return m_currentState == SVOX_SYNTHESIS_IS_DOING;
    }

    /**
     * Sends an abort to the current engine and channel handles, when a voice is loaded; it does not
     * change m_currentState.
     */
    public void Stop() {
        if (m_EngineHandle != -1 && m_ChannelHandle != -1)
            m_SVOXTTS.abort(m_EngineHandle, m_ChannelHandle);
    }

    /**
     * Packs each sample low byte first. For example, 0x1234 becomes 0x34, 0x12, and -2 (0xFFFE)
     * becomes 0xFE, 0xFF, because the short is sign-extended to an int before masking.
     */
    @Override
    public void onSpeechData(short[] PCMBuffer) {
        // Convert 16-bit samples to little-endian bytes
        byte[] PCMBuffer_byte = new byte[PCMBuffer.length * 2];
        for (int i = 0; i < PCMBuffer.length; i++) {
            PCMBuffer_byte[i * 2 + 0] = (byte) ((PCMBuffer[i] & 0xff) >> 0);
            PCMBuffer_byte[i * 2 + 1] = (byte) ((PCMBuffer[i] & 0xff00) >> 8);
        }

        // Audio is forwarded only after speak has stored a callback; before that, the buffer is
        // built and then dropped.
        if (m_callback != null)
            m_callback.audioAvailable(PCMBuffer_byte, 0, PCMBuffer_byte.length);
    }

    /**
     * Reports completion to the stored callback and marks the state as done.
     */
    @Override
    public void onSpeechDone(int Result) {
        m_callback.done();
        m_currentState = SVOX_SYNTHESIS_IS_DONE;
    }

    /**
     * Builds "lang-country" and matches it exactly against the table, so case matters: "eng",
     * "USA" gives 0, while "eng", "usa" gives -1. A matching row without the "OK" flag returns -1
     * at once.
     */
    private int GetLanguage(String lang, String country) {
        for (int i = 0; i < SUPPORTED_LANGUAGES.length; i++) {
            if (SUPPORTED_LANGUAGES[i][0].equals(String.format("%s-%s", lang, country))) {
                if (SUPPORTED_LANGUAGES[i][1].equals("OK"))
                    return i;

                return -1;
            }
        }

        return -1;
    }

    /**
     * Only the exact strings "l" and "z" are recognised, giving 0 and 1; any other variant gives
     * -1, which every caller treats as unsupported.
     */
    private int GetVoice(String variant) {
        int iVoice = -1;

        if (variant.equals("l"))
            iVoice = SVOX_VOICE_FEMALE;
        else if (variant.equals("z"))
            iVoice = SVOX_VOICE_MALE;

        return iVoice;
    }

    /**
     * The first group of substitutions applies only when the whole text matches, ignoring case;
     * for example "GMAIL" becomes "g mail", but "my gmail" is left unchanged.
     */
    private String preProcessing(String text) {
        String szResult = text;

        if (szResult.equalsIgnoreCase("\u20A9")) { // KR Won
            szResult = "Won";
        } else if (szResult.equalsIgnoreCase("gmail")) {
            szResult = "g mail";
        } else if (szResult.equalsIgnoreCase("gtalk")) {
            szResult = "g talk";
        } else if (szResult.equalsIgnoreCase("e-mail")) {
            szResult = "e mail";
        } else if (szResult.equalsIgnoreCase("a")) {
            szResult = "a.";
        } else if (szResult.equalsIgnoreCase("capital a")) {
            szResult = "capital A.";
        }

        // Applied only when the loaded language is eng-USA or eng-GBR; only the lower-case,
        // capitalised and upper-case forms listed are replaced, and any other casing of the word
        // passes through unchanged.
        if (!szResult.equals("") && (m_iCurrentLanguage == SVOX_LANGUAGE_ENG_USA || m_iCurrentLanguage == SVOX_LANGUAGE_ENG_GBR)) {
            // Fix pronunciation issue
            szResult = szResult.replace("verizon", "ver ruyzon");
            szResult = szResult.replace("Verizon", "ver ruyzon");
            szResult = szResult.replace("VERIZON", "ver ruyzon");
        }
        return szResult;
    }

    /**
     * Returns false at once when either part is empty, so an empty table entry never counts as an
     * existing file.
     */
    private boolean checkExist(String filePath, String fileName) {
        if (filePath.equals("") || fileName.equals(""))
            return false;

        File dir = new File(filePath, fileName);
        if (dir.exists()) {
            return true;
        }
        return false;
    }
}
