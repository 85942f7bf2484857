/*
 * Builds a catalogue of installed voices for each supported language by probing two engines,
 * m_svox and m_SMT, in a system folder and an external data folder, then answers locale, variant,
 * voice-name and availability queries from it. The constructor opens the settings store, creates
 * both engines and fills m_vecLangData at once, and each query rebuilds the catalogue if it is
 * null. The chosen voice for each language is kept in shared preferences under "<langID>-Variant
 * Info" as a one-character voice type plus a two-digit index. getCurrentVoiceType,
 * getCurrentVoiceIndex and setVoiceIndex read and write that value.
 */
package com.samsung.SMT;

import com.samsung.SMT.engine.SmtTTS;
import com.samsung.SMT.ref.Language;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class SamsungTTSPreference {
    
    /**
     * Voice numbers 0 to 7 are probed for every voice type of every language.
     */
    static final int SMT_VOICE_CHECK_COUNT = 8;
    /**
     * Engine probe results are compared with these codes, and only SMT_LANGUAGE_SUPPORT (0) counts
     * as an installed voice.
     */
    static final int SMT_LANGUAGE_SUPPORT = 0;
    static final int SMT_LANGUAGE_NOT_SUPPORT = 10;
    static final int SMT_LANGUAGE_NOT_INSTALLED = 11;
    static final int SMT_TTS_TYPE_NORMAL = 0;
    static final int SMT_TTS_TYPE_DICTIONARY = 1;

    static final String SVOX_SYSTEM_PATH = "/system/tts/lang_SVOXP";
    static final String SMT_SYSTEM_PATH = "/system/tts/lang_SMT";
    /**
     * Evaluated once when the class loads. A voice found here is registered with this path in
     * preference to the system copy.
     */
    static String SMT_DATA_PATH = Environment.getExternalStorageDirectory() + "/.SMT";

    private Context m_Context = null;
    private SvoxTTS m_svox = null;
    private SmtTTS m_SMT = null;
    private String m_szFilePath_Dic = SMT_SYSTEM_PATH;
    /**
     * Holds only languages whose LanguageData passes IsValid, in SUPPORTED_LANGUAGES order.
     */
    private Vector<LanguageData> m_vecLangData = null;
    public SharedPreferences m_oSharedPrefs = null;
    
    public SamsungTTSPreference(Context context) {
        m_Context = context;
        m_oSharedPrefs = context.getSharedPreferences("SamsungTTSSettings", Context.MODE_PRIVATE);
        m_svox = new SvoxTTS(m_Context);
        m_SMT = new SmtTTS();
        
        // Must run after both engines are created, because initLanguageData probes them.
        initLanguageData();
    }
    
    @Override
    public void finalize() {
    }

    public LanguageData getLangData(int iIndex) {
        return m_vecLangData.get(iIndex);
    }

    public int getLangDataSize() {
        return m_vecLangData.size();
    }
        
    public void setDicPath(String szPath) {
        m_szFilePath_Dic = szPath;
    }
    
    public String getDicPath() {
        return m_szFilePath_Dic;
    }

    /**
     * Takes the first catalogue entry whose language and country both match exactly, and returns
     * an empty string when none does.
     */
    public String getLngPath(String language, String country, String voiceType, int iVoiceNum ) {
        if(m_vecLangData == null) {
            initLanguageData();
        }

        String szLngPath = "";
        for(int i = 0; i < m_vecLangData.size(); i++) {
            if(m_vecLangData.get(i).getLocale().getLanguage().equals(language) &&
               m_vecLangData.get(i).getLocale().getCountry().equals(country)) {
                szLngPath = m_vecLangData.get(i).getLocation(voiceType, iVoiceNum);
                break;
            }
        }

        return szLngPath;
    }
    
    /**
     * Replaces the catalogue with a new one. For each language, voice type and voice number, both
     * folders are probed, and a voice is added only if at least one of them reports support.
     */
    public void initLanguageData() {
        LanguageData tempData;
        int iResult_System = -1;
        int iResult_Data = -1;
        String szQuality = "SD";
        String szSystemPath = SMT_SYSTEM_PATH;
        m_vecLangData = new Vector<LanguageData>();

        for(int i = 0; i < Language.SUPPORTED_LANGUAGES.length; i++ ) {
            tempData = new LanguageData();
            tempData.setLangID(Language.SUPPORTED_LANGUAGES[i]);
            
            for(String voice: LanguageData.VOICE_TYPE) {
                for(int j = 0; j < SMT_VOICE_CHECK_COUNT; j++) {
                    // Path and quality are reset on each pass so that values from an earlier voice
                    // type do not carry over.
                    szSystemPath = SMT_SYSTEM_PATH;
                    szQuality = "SD";
                    if((m_svox != null) && LanguageData.IsSVOXVoice(voice)) {
                        iResult_System = m_svox.getIsLanguageAvailable(
                                SVOX_SYSTEM_PATH, tempData.getLocale().getLanguage(), 
                                tempData.getLocale().getCountry(), voice, j);                    
                        iResult_Data = m_svox.getIsLanguageAvailable(
                                SMT_DATA_PATH, tempData.getLocale().getLanguage(), 
                                tempData.getLocale().getCountry(), voice, j);
                        // Quality comes from the m_svox engine for its voices. m_SMT voices get
                        // "HD" only for UC types and otherwise keep "SD".
                        szQuality = m_svox.GetVoiceQuality(
                                tempData.getLocale().getLanguage(), 
                                tempData.getLocale().getCountry(), voice, j);
                        szSystemPath = SVOX_SYSTEM_PATH;
                    } else if(LanguageData.IsSMTVoice(voice)) {
                        iResult_System = m_SMT.getIsLanguageAvailable(
                                SMT_SYSTEM_PATH, tempData.getLocale().getLanguage(), 
                                tempData.getLocale().getCountry(), voice, j, SMT_TTS_TYPE_NORMAL);
                        iResult_Data = m_SMT.getIsLanguageAvailable(
                                SMT_DATA_PATH, tempData.getLocale().getLanguage(), 
                                tempData.getLocale().getCountry(), voice, j, SMT_TTS_TYPE_NORMAL);
                        szSystemPath = SMT_SYSTEM_PATH;
                        if(LanguageData.IsUCVoice(voice)) {
                            szQuality = "HD";
                        }
                    }

                    // If both folders support the voice, it uses the data path. If only the system
                    // folder does, it uses that engine's system path. If only the data folder
                    // does, it uses the data path. If neither does, nothing is added.
                    if(iResult_System == SMT_LANGUAGE_SUPPORT && iResult_Data == SMT_LANGUAGE_SUPPORT) {
                        tempData.addVoice(voice, j, SMT_DATA_PATH, 
                                getVoiceName(tempData.getLangID(), j, voice), szQuality);
                    } else if(iResult_System == SMT_LANGUAGE_SUPPORT && iResult_Data != SMT_LANGUAGE_SUPPORT) {
                        tempData.addVoice(voice, j, szSystemPath, 
                                getVoiceName(tempData.getLangID(), j, voice), szQuality);
                    } else if(iResult_System != SMT_LANGUAGE_SUPPORT && iResult_Data == SMT_LANGUAGE_SUPPORT) {
                        tempData.addVoice(voice, j, SMT_DATA_PATH, 
                                getVoiceName(tempData.getLangID(), j, voice), szQuality);
                    }                    

                    if(LanguageData.IsHQVoice(voice) && 
                            ((iResult_System == SMT_LANGUAGE_SUPPORT) || (iResult_Data == SMT_LANGUAGE_SUPPORT) ) ) {
                        // The HQ label is the voice type plus the index of the voice just added:
                        // with 3 voices of that type the suffix is "02". When it is accepted, that
                        // voice becomes the stored selection, but only if no selection is saved
                        // yet.
                        if(tempData.setHQVoiceInfo(String.format("%s%02d", voice, (tempData.getVoiceCount(voice) - 1)))) {
                            setVoiceIndex(tempData, tempData.getVoiceTotalCount() - 1, false);
                        }
                    }
                    // Cleared so that a voice type matched by neither engine branch cannot reuse
                    // the previous results.
                    iResult_System = -1;
                    iResult_Data = -1;
                }
            }
            if(tempData.IsValid()){
                m_vecLangData.addElement(tempData);
            }
        }        
    }

    /**
     * Scans every language. The first result other than -1, 0 and -2 is returned at once.
     * Otherwise the last 0 or -2 seen is kept, -1 results are ignored, and -2 is returned when
     * nothing else was found.
     */
    public int IsLanguageAvailable(String lang, String country, String szVoiceType, int iVoiceNum) {
        if(m_vecLangData == null) {
            initLanguageData();
        }
        
        int iResult = -2; //  LANG_NOT_SUPPORTED
        for (int i = 0; i < m_vecLangData.size(); i++) {
            int tmpResult = m_vecLangData.get(i).CheckLanguage(lang, country, szVoiceType, iVoiceNum);
            if (tmpResult != -1&& tmpResult != 0 && tmpResult != -2)
            {
                iResult = tmpResult;
                break;
            }
            else if (tmpResult == 0|| tmpResult == -2)
            {
                iResult = tmpResult;
            }
        }
        return iResult;
    }
        
    public ArrayList<String> getLanguageList() {
        if(m_vecLangData == null) {
            initLanguageData();
        }
        
        ArrayList<String> listSupportLanguages = new ArrayList<String>();
        for(int i = 0; i < m_vecLangData.size(); i++) {
            listSupportLanguages.add(m_vecLangData.get(i).getLangID());
        }
        
        return listSupportLanguages;
    }
    
    /**
     * Joins the stored voice type with the two-digit voice number of the matching language, for
     * example type "f" and number 2 giving "f02". If the stored choice is not a valid voice, it
     * falls back to the language's first voice and force-saves index 0. It returns "" when no
     * locale matches.
     */
    public String getDefaultVariant(String szLang, String szCountry) {
        if(m_vecLangData == null) {
            initLanguageData();
        }
    
        String szVariant = "";
        String LanguageID, szVoice = "";
        LanguageData languageData;
        int iVoiceNum = 0;
        for (int i = 0; i < m_vecLangData.size(); i++) {
            languageData = m_vecLangData.get(i);
            if (languageData.getLocale().getLanguage().equals(szLang)
                    && languageData.getLocale().getCountry().equals(
                            szCountry)) {
                LanguageID = languageData.getLangID();
                szVoice = getCurrentVoiceType(LanguageID);
                iVoiceNum = languageData.getVoiceNum(szVoice, getCurrentVoiceIndex(LanguageID));
                if (!languageData.IsValidVoice(szVoice, iVoiceNum)) {
                    szVoice = languageData.getVoiceType(0);
                    iVoiceNum = languageData.getVoiceNum(szVoice, 0);
                    setVoiceIndex(languageData, 0, true);    
                    SharedPreferences.Editor prefSettingsEditor = m_oSharedPrefs.edit();
                    prefSettingsEditor.remove(LanguageID);
                    prefSettingsEditor.commit();
                }
                break;
            }
        }
    
        if (!szVoice.isEmpty()) {
            szVariant = szVoice
                    + String.format("%02d", iVoiceNum);
        }
    
        return szVariant;
    }
    
    /**
     * Returns the HQ label of the first entry whose ID matches, or "" if there is none.
     */
    public String getHQVoiceInfo(String szLangID) {
        if(m_vecLangData == null) {
            initLanguageData();
        }
    
        String szHQVoice = "";
        LanguageData languageData;
        for (int i = 0; i < m_vecLangData.size(); i++) {
            languageData = m_vecLangData.get(i);
            if (languageData.getLangID().equals(szLangID)) {
                szHQVoice = languageData.getHQVoiceInfo();
                break;
            }
        }
    
        return szHQVoice;
    }
    
    /**
     * Returns the country of the earliest catalogue entry with this language, so the result
     * depends on SUPPORTED_LANGUAGES order.
     */
    public String getDefaultCountry(String szLang) {
        if(m_vecLangData == null) {
            initLanguageData();
        }
    
        String szCountry = "";
        LanguageData languageData;
        for (int i = 0; i < m_vecLangData.size(); i++) {
            languageData = m_vecLangData.get(i);
            if (languageData.getLocale().getLanguage().equals(szLang)) {
                szCountry = languageData.getLocale().getCountry();
                break;
            }
        }
    
        return szCountry;
    }

    /**
     * Looks for a name in this order: a preference keyed by ID, type and two-digit number; then
     * the engine or resource lookup for the voice family; then the localized unknown string.
     */
    private String getVoiceName(String languageID, int ivoiceNum, String szVoiceType) {
        String szResult = m_oSharedPrefs.getString(String.format("%s%s%02d", languageID, szVoiceType, 
                ivoiceNum), "");
        if (szResult.equals("")) {
            if(LanguageData.IsSVOXVoice(szVoiceType) && (m_svox != null)) {
                // Takes characters 0-2 as the language and 4-6 as the country, so the ID must be
                // at least 7 characters long.
                szResult = m_svox.GetVoiceName(languageID.substring(0, 3), languageID.substring(4, 7), szVoiceType, ivoiceNum);
            } else if(LanguageData.IsPMVoice(szVoiceType)) {
                // The resource row comes from the language's position in SUPPORTED_LANGUAGES.
                // Column 0 holds female names and column 1 the rest.
                int iVoiceType = 1;
                List<String> listanguages = Arrays.asList(Language.SUPPORTED_LANGUAGES);
                
                if(LanguageData.IsFemaleVoice(szVoiceType)) {
                    iVoiceType = 0;
                }
                
                // Voice numbers are 1-based here, so number 1 reads the first name. A number past
                // the array length leaves the result empty.
                if((ivoiceNum-1) < m_Context.getResources().getStringArray(
                        SamsungTTSService.arr_voice_ID[listanguages.indexOf(languageID)][iVoiceType]).length) {
                    szResult = m_Context.getResources().getStringArray(
                            SamsungTTSService.arr_voice_ID[listanguages.indexOf(languageID)][iVoiceType])[ivoiceNum-1];
                }
            } else if(LanguageData.IsUCVoice(szVoiceType)) {
                // Only type "x" with number 1 has a fixed name.
                if(String.format("%s%02d", szVoiceType, ivoiceNum).equals("x01")) {
                    szResult = "You-jin";
                }
            }
            
            if (szResult.equals("")) {
                szResult = m_Context.getString(R.string.unknown);
            }
        }
        return szResult;
    }
    
    /**
     * Parses characters 1-2 of the stored value, for example "m03" gives 3. When nothing is
     * stored, the default "f00" gives 0.
     */
    public int getCurrentVoiceIndex(String szLangID) {
        String szVoiceType = m_oSharedPrefs.getString(szLangID + "-Variant Info", 
                String.format("%s%02d", "f", 0))
                .substring(1, 3);
        int iVoiceIndex = Integer.parseInt(szVoiceType);
        return iVoiceIndex;
    }

    /**
     * Returns the first character of the stored value, which is "f" by default.
     */
    public String getCurrentVoiceType(String szLangID) {
        String szVoiceType = m_oSharedPrefs.getString(szLangID + "-Variant Info", 
                String.format("%s%02d", "f", 0))
                .substring(0, 1);
        return szVoiceType;
    }

    /**
     * iIndex is a position in the language's whole voice list. It is turned into an index within
     * that voice's type before saving. Without bForce, nothing is written if a selection already
     * exists.
     */
    public void setVoiceIndex(LanguageData languageData, int iIndex, boolean bForce) {
        String szCheck = m_oSharedPrefs.getString(
                languageData.getLangID() + "-Variant Info", "");
        if (!bForce && !szCheck.equals(""))
            return;
        SharedPreferences.Editor prefSettingsEditor = m_oSharedPrefs.edit();
        String szVoiceType = languageData.getVoiceType(iIndex);
        int index = languageData.getVoiceIndexOfVoiceType(szVoiceType, iIndex);
        prefSettingsEditor.putString(languageData.getLangID() + "-Variant Info",
                String.format("%s%02d", szVoiceType, index));
        // commit writes synchronously, so later reads in this object see the new value.
        prefSettingsEditor.commit();
    }
}
