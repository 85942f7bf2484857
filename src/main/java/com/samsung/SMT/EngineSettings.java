/*
 * Shows the engine's settings screen, which holds a voice effects list and a list of voices whose
 * data is installed. onCreate loads the preference layout, creates a TextToSpeech client with this
 * activity as its init listener, restores the saved effect index and launches CheckVoiceData for a
 * result. When that result arrives, onActivityResult sets up the effects list and adds one
 * read-only entry per available voice. onInit, onPreferenceChange and the pause and destroy
 * handlers share the effect index. The index is applied by speaking a tagged control string and is
 * saved to the activity's private preferences.
 */
package com.samsung.SMT;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

public class EngineSettings extends PreferenceActivity
		implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, TextToSpeech.OnInitListener {

	/**
	 * Request code that onActivityResult matches to recognise the reply from CheckVoiceData.
	 */
	private static final int VOICE_DATA_CHECK_CODE = 12;
    /**
     * Created in onCreate and shut down in onDestroy. onInit, onActivityResult and
     * onPreferenceChange all call through it.
     */
    private TextToSpeech m_oTextToSpeech = null;

	/**
	 * Looked up by key in onActivityResult, so it stays null until some activity result has
	 * arrived.
	 */
	private ListPreference m_prefVoiceEffects = null;

	// korean             - ko_KR       - KOR / female
    // english(US)        - en_US / eng - USA / --
    // simplified chinese - zh_CN / CHN - CHN / --
    // spanish(SPAIN)     - es_ES / spa - ESP / --
    // german             - de_DE / deu - DEU / --
    // french             - fr_FR / fra - FRA / --
	private Preference m_prefLanguageKoreanFemale      = null;
    /**
     * Each of these voice fields is replaced with a new Preference every time onActivityResult
     * finds the matching voice in availableVoices.
     */
    private Preference m_prefLanguageKoreanMale        = null;
	private Preference m_prefLanguageUSEnglishFemale   = null;
    private Preference m_prefLanguageCNChineseFemale   = null;
    private Preference m_prefLanguageESSpanishFemale   = null;
    private Preference m_prefLanguageGermanFemale      = null;
    private Preference m_prefLanguageFrenchFemale      = null;

	/**
	 * Index of the chosen voice effect, 0 to 6 when set from the list. It is saved under the key
	 * "SMT Voice Effects" and sent to the engine as the digit after the <SMT:VoiceEffects> tag.
	 */
	private int m_iVoiceEffectsIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must define advanced_settings_list, installed_languages_list and
		// change_voice_effects, because onActivityResult looks them up by key.
		addPreferencesFromResource(R.xml.settings);

		if (m_oTextToSpeech == null) {
	        m_oTextToSpeech = new TextToSpeech(this, this);
	        if (m_oTextToSpeech == null) {
	        	Log.e("SMT Engine", "m_oTextToSpeech is not allocated.");
	        	return;
	        }
		}

		// Read Preference Settings & update
		SharedPreferences prefSettings = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor prefSettingsEditor = prefSettings.edit();
		// A result of -1 means the key is missing, as on the first run. In that case 0 is stored,
		// so the key exists from then on.
		m_iVoiceEffectsIndex = prefSettings.getInt("SMT Voice Effects", -1);
		if (m_iVoiceEffectsIndex == -1)
		{
			m_iVoiceEffectsIndex = 0;

			prefSettingsEditor.putInt("SMT Voice Effects", m_iVoiceEffectsIndex);
		}
		// commit writes synchronously, even when nothing was changed.
		prefSettingsEditor.commit();

        Intent intentVoiceDataCheck = new Intent();
        intentVoiceDataCheck.setClass(EngineSettings.this, CheckVoiceData.class);
        // No extras are sent, so CheckVoiceData checks every supported voice. Its reply comes back
        // through onActivityResult with VOICE_DATA_CHECK_CODE.
        startActivityForResult(intentVoiceDataCheck, VOICE_DATA_CHECK_CODE);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Update Preference Settings
		SharedPreferences prefSettings = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor prefSettingsEditor = prefSettings.edit();
		// The index is saved here as well as in onPause, so the latest choice is kept on both
		// paths out of the activity.
		prefSettingsEditor.putInt("SMT Voice Effects", m_iVoiceEffectsIndex);
		prefSettingsEditor.commit();

		if (m_oTextToSpeech != null) {
            // Releases the engine connection and clears the field, so later callbacks see null.
            m_oTextToSpeech.shutdown();
            m_oTextToSpeech = null;
        }
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Update Preference Settings
		SharedPreferences prefSettings = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor prefSettingsEditor = prefSettings.edit();
		// onPause runs before the process may be killed, so saving here keeps a choice made just
		// before the user leaves the screen.
		prefSettingsEditor.putInt("SMT Voice Effects", m_iVoiceEffectsIndex);
		prefSettingsEditor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onInit(int status)
	{
        if (m_oTextToSpeech != null) {
        	// The control string is sent only when the default engine's package name is
        	// com.samsung.SMT, so no other engine is handed the tag as text.
        	if(m_oTextToSpeech.getDefaultEngine().equals("com.samsung.SMT")) {
                // Re-sends the stored index once the engine is ready, and QUEUE_FLUSH drops
                // anything still queued. Values outside 0 to 6 fall back to 0: a stored 9 sends
                // <SMT:VoiceEffects>0, though the field keeps 9.
                switch(m_iVoiceEffectsIndex) {
        			case 0:
        				m_oTextToSpeech.speak("<SMT:VoiceEffects>0", TextToSpeech.QUEUE_FLUSH, null);
        				break;
        			case 1:
        				m_oTextToSpeech.speak("<SMT:VoiceEffects>1", TextToSpeech.QUEUE_FLUSH, null);
        				break;
        			case 2:
        				m_oTextToSpeech.speak("<SMT:VoiceEffects>2", TextToSpeech.QUEUE_FLUSH, null);
        				break;
        			case 3:
        				m_oTextToSpeech.speak("<SMT:VoiceEffects>3", TextToSpeech.QUEUE_FLUSH, null);
        				break;
        			case 4:
        				m_oTextToSpeech.speak("<SMT:VoiceEffects>4", TextToSpeech.QUEUE_FLUSH, null);
        	            break;
        			case 5:
        				m_oTextToSpeech.speak("<SMT:VoiceEffects>5", TextToSpeech.QUEUE_FLUSH, null);
        	            break;
        			case 6:
        				m_oTextToSpeech.speak("<SMT:VoiceEffects>6", TextToSpeech.QUEUE_FLUSH, null);
        	            break;
        			default:
        				m_oTextToSpeech.speak("<SMT:VoiceEffects>0", TextToSpeech.QUEUE_FLUSH, null);
        				break;
                }
        	}
        } else {
        	Log.e("SMT Engine", "m_oTextToSpeech is null");
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Runs for any returned result, not only the voice data check, so the effects list is set
        // up whenever a result arrives.
        PreferenceGroup advancedSettingsList = (PreferenceGroup) findPreference("advanced_settings_list");

		m_prefVoiceEffects = (ListPreference)findPreference("change_voice_effects");
		// setValueIndex selects an entry by position, so the stored index has to stay within the
		// list's entries.
		m_prefVoiceEffects.setValueIndex(m_iVoiceEffectsIndex);
		m_prefVoiceEffects.setOnPreferenceChangeListener(this);
		advancedSettingsList.addPreference(m_prefVoiceEffects);

        // The list is enabled only when this engine is the system default, matching the check in
        // onInit.
        if (m_oTextToSpeech.getDefaultEngine().equals("com.samsung.SMT")) {
            m_prefVoiceEffects.setEnabled(true);
        } else {
            m_prefVoiceEffects.setEnabled(false);
        }
		
        // Voice entries are built only for a reply to VOICE_DATA_CHECK_CODE that carries data.
        if (requestCode == VOICE_DATA_CHECK_CODE && data != null) {
            PreferenceGroup installedLanguagesList = (PreferenceGroup) findPreference("installed_languages_list");

    		// Identifiers come from CheckVoiceData in language-country-variant form.
    		ArrayList<String> availableVoices = data.getStringArrayListExtra("availableVoices");
            for (int i = 0; i < availableVoices.size(); ++i) {
            	// Each entry must split into three parts. For example, zho-CHN-f01 gives language
            	// zho, country CHN and variant f01, and the Locale built from them supplies the
            	// display language and country for the title.
            	String[] languageCountryVariant = availableVoices.get(i).split("-");
            	Locale loc = new Locale(languageCountryVariant[0], languageCountryVariant[1], languageCountryVariant[2]);
            	
            	// Only the seven known combinations get an entry; any other identifier is skipped
            	// without notice.
            	if (languageCountryVariant[0].equals("kor")) {
            		if (languageCountryVariant[1].equals("KOR")) {
		            	if (languageCountryVariant[2].equals("f01")) {
		            		m_prefLanguageKoreanFemale = new Preference(this);
		            		// The title joins the Locale's display language and country with the
		            		// localized label for the variant. The item is disabled, so it shows
		            		// as installed but cannot be clicked.
		            		m_prefLanguageKoreanFemale.setTitle(loc.getDisplayLanguage() + " (" + loc.getDisplayCountry() + ", " + getString(R.string.f01) + ")");
		            		m_prefLanguageKoreanFemale.setSummary(R.string.installed);
		            		m_prefLanguageKoreanFemale.setEnabled(false);
		            		m_prefLanguageKoreanFemale.setOnPreferenceClickListener(this);
		                    installedLanguagesList.addPreference(m_prefLanguageKoreanFemale);
		            	} else if (languageCountryVariant[2].equals("m01")) {
				            m_prefLanguageKoreanMale = new Preference(this);
				            m_prefLanguageKoreanMale.setTitle(loc.getDisplayLanguage() + " (" + loc.getDisplayCountry() + ", " + getString(R.string.m01) + ")");
				            m_prefLanguageKoreanMale.setSummary(R.string.installed);
				            m_prefLanguageKoreanMale.setEnabled(false);
				            m_prefLanguageKoreanMale.setOnPreferenceClickListener(this);
				            installedLanguagesList.addPreference(m_prefLanguageKoreanMale);
		            	}
            		}
            	} else if (languageCountryVariant[0].equals("eng")) {
            		if (languageCountryVariant[1].equals("USA")) {
	            		if (languageCountryVariant[2].equals("f01")) {
	                		m_prefLanguageUSEnglishFemale = new Preference(this);
	                		m_prefLanguageUSEnglishFemale.setTitle(loc.getDisplayLanguage() + " (" + loc.getDisplayCountry() + ", " + getString(R.string.f01) + ")");
	                		m_prefLanguageUSEnglishFemale.setSummary(R.string.installed);
	                		m_prefLanguageUSEnglishFemale.setEnabled(false);
	                		m_prefLanguageUSEnglishFemale.setOnPreferenceClickListener(this);
	                        installedLanguagesList.addPreference(m_prefLanguageUSEnglishFemale);
	            		}
            		}
            	} else if (languageCountryVariant[0].equals("zho")) {
            		if (languageCountryVariant[1].equals("CHN")) {
	            		if (languageCountryVariant[2].equals("f01")) {
	                		m_prefLanguageCNChineseFemale = new Preference(this);
	                		m_prefLanguageCNChineseFemale.setTitle(loc.getDisplayLanguage() + " (" + loc.getDisplayCountry() + ", " + getString(R.string.f01) + ")");
	                		m_prefLanguageCNChineseFemale.setSummary(R.string.installed);
	                		m_prefLanguageCNChineseFemale.setEnabled(false);
	                		m_prefLanguageCNChineseFemale.setOnPreferenceClickListener(this);
	                        installedLanguagesList.addPreference(m_prefLanguageCNChineseFemale);
	            		}
            		}
            	} else if (languageCountryVariant[0].equals("spa")) {
            		if (languageCountryVariant[1].equals("ESP")) {
	            		if (languageCountryVariant[2].equals("f01")) {
	                		m_prefLanguageESSpanishFemale = new Preference(this);
	                		m_prefLanguageESSpanishFemale.setTitle(loc.getDisplayLanguage() + " (" + loc.getDisplayCountry() + ", " + getString(R.string.f01) + ")");
	                		m_prefLanguageESSpanishFemale.setSummary(R.string.installed);
	                		m_prefLanguageESSpanishFemale.setEnabled(false);
	                		m_prefLanguageESSpanishFemale.setOnPreferenceClickListener(this);
	                        installedLanguagesList.addPreference(m_prefLanguageESSpanishFemale);
	            		}
            		}
            	} else if (languageCountryVariant[0].equals("deu")) {
            		if (languageCountryVariant[1].equals("DEU")) {
	            		if (languageCountryVariant[2].equals("f01")) {
	                		m_prefLanguageGermanFemale = new Preference(this);
	                		m_prefLanguageGermanFemale.setTitle(loc.getDisplayLanguage() + " (" + loc.getDisplayCountry() + ", " + getString(R.string.f01) + ")");
	                		m_prefLanguageGermanFemale.setSummary(R.string.installed);
	                		m_prefLanguageGermanFemale.setEnabled(false);
	                		m_prefLanguageGermanFemale.setOnPreferenceClickListener(this);
	                        installedLanguagesList.addPreference(m_prefLanguageGermanFemale);
	            		}
            		}
            	} else if (languageCountryVariant[0].equals("fra")) {
            		if (languageCountryVariant[1].equals("FRA")) {
	            		if (languageCountryVariant[2].equals("f01")) {
	                		m_prefLanguageFrenchFemale = new Preference(this);
	                		m_prefLanguageFrenchFemale.setTitle(loc.getDisplayLanguage() + " (" + loc.getDisplayCountry() + ", " + getString(R.string.f01) + ")");
	                		m_prefLanguageFrenchFemale.setSummary(R.string.installed);
	                		m_prefLanguageFrenchFemale.setEnabled(false);
	                		m_prefLanguageFrenchFemale.setOnPreferenceClickListener(this);
	                        installedLanguagesList.addPreference(m_prefLanguageFrenchFemale);
	            		}
            		}
            	}
            }
        }
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object objValue) {
		// The list's entry values must be numeric strings; a non-numeric value makes parseInt
		// throw NumberFormatException.
		int iValue = Integer.parseInt((String)objValue);

		// In this code only the voice effects list registers this listener, and any other key just
		// logs an error.
		if (preference.getKey().equals("change_voice_effects")) {
			// Stores the new index and sends it at once, so the engine switches effect straight
			// away. Values outside 0 to 6 become 0.
			switch (iValue)
			{
				case 0:
					m_iVoiceEffectsIndex = 0;
					m_oTextToSpeech.speak("<SMT:VoiceEffects>0", TextToSpeech.QUEUE_FLUSH, null);
					break;
				case 1:
					m_iVoiceEffectsIndex = 1;
					m_oTextToSpeech.speak("<SMT:VoiceEffects>1", TextToSpeech.QUEUE_FLUSH, null);
					break;
				case 2:
					m_iVoiceEffectsIndex = 2;
					m_oTextToSpeech.speak("<SMT:VoiceEffects>2", TextToSpeech.QUEUE_FLUSH, null);
					break;
				case 3:
					m_iVoiceEffectsIndex = 3;
					m_oTextToSpeech.speak("<SMT:VoiceEffects>3", TextToSpeech.QUEUE_FLUSH, null);
					break;
				case 4:
					m_iVoiceEffectsIndex = 4;
					m_oTextToSpeech.speak("<SMT:VoiceEffects>4", TextToSpeech.QUEUE_FLUSH, null);
					break;
				case 5:
					m_iVoiceEffectsIndex = 5;
					m_oTextToSpeech.speak("<SMT:VoiceEffects>5", TextToSpeech.QUEUE_FLUSH, null);
					break;
				case 6:
					m_iVoiceEffectsIndex = 6;
					m_oTextToSpeech.speak("<SMT:VoiceEffects>6", TextToSpeech.QUEUE_FLUSH, null);
					break;
				default:
					m_iVoiceEffectsIndex = 0;
					m_oTextToSpeech.speak("<SMT:VoiceEffects>0", TextToSpeech.QUEUE_FLUSH, null);
					break;
			}
		} else {
			Log.e("SMT Engine", "error on onPreferenceChange()");
		}

		// Returning true lets the ListPreference accept and store the new value.
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The installed voice entries register this listener but are disabled, and any click is
		// reported as not handled.
		return false;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Reports every tree click as not handled and does not pass it on to the superclass.
		return false;
	}
}
