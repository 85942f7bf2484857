/*
 * Reports which of the engine's seven voices have their data files installed, using an activity
 * that is started for a result and finishes at once. An optional "checkVoiceDataFor" list in the
 * launching intent narrows the check to the named voices; without it, every supported voice is
 * checked. A voice counts as available only if each file in its slice of dataFiles is found in
 * either the external-storage folder or the system folder. Each checked voice is put in the
 * available or the unavailable list. The returned intent carries both lists, the data root and the
 * two file tables.
 */
package com.samsung.SMT;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CheckVoiceData extends Activity {

	/**
	 * Offsets of each voice's first entry in dataFiles, and each voice's files run up to the next
	 * offset. So Korean female is 0 to 8, Korean male 9 to 17, US English 18 to 21, Chinese 22 to
	 * 27, Spanish 28 to 32, German 33 to 37 and French 38 to 42. Inserting a file into dataFiles
	 * shifts every later offset and the file counts tested in onCreate.
	 */
	private static final int START_INDEX_OF_KOREAN_FEMALE1_DATA 	= 0;
	private static final int START_INDEX_OF_KOREAN_MALE1_DATA 		= 9;
	private static final int START_INDEX_OF_USENGLISH_FEMALE_DATA 	= 18;
	private static final int START_INDEX_OF_CNCHINESE_FEMALE_DATA	= 22;
	private static final int START_INDEX_OF_ESSPANISH_FEMALE_DATA	= 28;
	private static final int START_INDEX_OF_GERMAN_FEMALE_DATA		= 33;
	private static final int START_INDEX_OF_FRENCH_FEMALE_DATA 		= 38;

	/**
	 * External-storage folder that fileExists searches. It is also sent back to the caller as
	 * dataRoot, and it is computed once, when the class loads.
	 */
	private static final String SMT_DATA_PATH = Environment.getExternalStorageDirectory().toString() + "/SMT/";
	/**
	 * Second folder that fileExists searches; a file found in either folder counts as present.
	 */
	private static final String SMT_SYSTEM_PATH = "/system/tts/lang_SMT/";
	/**
	 * File names of all voices, laid out back to back. The two Korean voices list the same five
	 * .pb1, .pb2, .pbi, .cart and .symbol files, so those files are checked once for each Korean
	 * voice.
	 */
	private static final String dataFiles[] = { "smt_ko_KR_f01.qs", "smt_ko_KR_f01.cfg", "smt_ko_KR_f01.dt", 	// Korean(KOR, f01)
												"smt_ko_KR_f01.am", "smt_ko_KR.pb1", "smt_ko_KR.pb2",
												"smt_ko_KR.pbi", "smt_ko_KR.cart", "smt_ko_KR.symbol",
												"smt_ko_KR_m01.qs", "smt_ko_KR_m01.cfg", "smt_ko_KR_m01.dt", 	// Korean(KOR, m01)
												"smt_ko_KR_m01.am", "smt_ko_KR.pb1", "smt_ko_KR.pb2",
												"smt_ko_KR.pbi", "smt_ko_KR.cart", "smt_ko_KR.symbol",
												"smt_en_US_f01.qs", "smt_en_US_f01.cfg", "smt_en_US_f01.dt", 	// US English(USA, f01)
												"smt_en_US_f01.am",
												"smt_zh_CN_f01.qs", "smt_zh_CN_f01.cfg", "smt_zh_CN_f01.dt", 	// CN Chinese(CHN, f01)
												"smt_zh_CN_f01.am", "smt_zh_CN.pb", "smt_zh_CN.cart",
												"smt_es_ES_f01.qs", "smt_es_ES_f01.cfg", "smt_es_ES_f01.dt", 	// ES Spanish(ESP, f01)
												"smt_es_ES_f01.am", "smt_es_ES.dic",
												"smt_de_DE_f01.qs", "smt_de_DE_f01.cfg", "smt_de_DE_f01.dt", 	// German(DEU, f01)
												"smt_de_DE_f01.am", "smt_de_DE.dic",
												"smt_fr_FR_f01.qs", "smt_fr_FR_f01.cfg", "smt_fr_FR_f01.dt", 	// French(FRA, f01)
												"smt_fr_FR_f01.am", "smt_fr_FR.dic" };
	/**
	 * Parallel to dataFiles, entry for entry (43 each), and names the voice each file belongs to.
	 * Both arrays must keep the same length and order.
	 */
	private static final String dataFilesInfo[] = { "kor-KOR-f01", "kor-KOR-f01", "kor-KOR-f01", "kor-KOR-f01",
													"kor-KOR-f01", "kor-KOR-f01", "kor-KOR-f01", "kor-KOR-f01", "kor-KOR-f01",
													"kor-KOR-m01", "kor-KOR-m01", "kor-KOR-m01", "kor-KOR-m01",
													"kor-KOR-m01", "kor-KOR-m01", "kor-KOR-m01", "kor-KOR-m01", "kor-KOR-m01",
													"eng-USA-f01", "eng-USA-f01", "eng-USA-f01", "eng-USA-f01",
													"zho-CHN-f01", "zho-CHN-f01", "zho-CHN-f01", "zho-CHN-f01", "zho-CHN-f01", "zho-CHN-f01",
													"spa-ESP-f01", "spa-ESP-f01", "spa-ESP-f01", "spa-ESP-f01", "spa-ESP-f01",
													"deu-DEU-f01", "deu-DEU-f01", "deu-DEU-f01", "deu-DEU-f01", "deu-DEU-f01",
													"fra-FRA-f01", "fra-FRA-f01", "fra-FRA-f01", "fra-FRA-f01", "fra-FRA-f01" };
	/**
	 * Voice identifiers in language-country-variant form, at indexes 0 to 6 in the same order as
	 * the switch cases in onCreate and the offsets above.
	 */
	private static final String supportedLanguages[] = { "kor-KOR-f01", "kor-KOR-m01", "eng-USA-f01",
														 "zho-CHN-f01", "spa-ESP-f01", "deu-DEU-f01", "fra-FRA-f01" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        boolean existVoiceData = false;
        ArrayList<String> availableLanguages = new ArrayList<String>();
		ArrayList<String> unavailableLanguages = new ArrayList<String>();
		// Used as a set of requested voice names; the Boolean values are never read.
		HashMap<String, Boolean> requestedLanguages = new HashMap<String, Boolean>();

        Intent request = getIntent();
        Bundle data = request.getExtras();
        // Check whether voice data is requested for available languages,
        // or this request is to check all supported languages
        if (null != data) {
            // Names that are not in supportedLanguages are ignored later. So a request holding
            // only unknown names checks nothing and ends with FAIL.
            ArrayList<String> voices =data.getStringArrayList("checkVoiceDataFor");

        	if (null != voices) {
        		for (int i = 0; i < voices.size(); ++i) {
        			// Empty names are skipped, so a list of only empty strings is treated like no
        			// list and every voice is checked.
        			if (voices.get(i).length() > 0) {
            			requestedLanguages.put(voices.get(i), true);
        			}
        		}
        	}
        }

        for (int i = 0; i < supportedLanguages.length; ++i) {
        	// An empty request checks every voice; otherwise only the requested voices are
        	// checked. Voices that were not requested appear in neither result list.
        	if (requestedLanguages.size() < 1 || requestedLanguages.containsKey(supportedLanguages[i])) {
        		// The case number is the index into supportedLanguages, so case 2 is eng-USA-f01
        		// and tests dataFiles 18 to 21.
        		switch (i) {
        		case 0:
        			// Korean(KOR, f01) case
    	            if (fileExists(dataFiles[START_INDEX_OF_KOREAN_FEMALE1_DATA + 0]) 
    	                    && fileExists(dataFiles[START_INDEX_OF_KOREAN_FEMALE1_DATA + 1])
    	                    && fileExists(dataFiles[START_INDEX_OF_KOREAN_FEMALE1_DATA + 2])
    	                    && fileExists(dataFiles[START_INDEX_OF_KOREAN_FEMALE1_DATA + 3])
    	                    && fileExists(dataFiles[START_INDEX_OF_KOREAN_FEMALE1_DATA + 4])
    	                    && fileExists(dataFiles[START_INDEX_OF_KOREAN_FEMALE1_DATA + 5])
    	                    && fileExists(dataFiles[START_INDEX_OF_KOREAN_FEMALE1_DATA + 6])
    	                    && fileExists(dataFiles[START_INDEX_OF_KOREAN_FEMALE1_DATA + 7])
    	                    && fileExists(dataFiles[START_INDEX_OF_KOREAN_FEMALE1_DATA + 8])) {
    	            	// One voice with all its files present is enough to make the overall
    	            	// result PASS.
    	            	availableLanguages.add(supportedLanguages[i]);
    	            	existVoiceData = true;
    	            }
    	            break;
        		case 1:
        			// Korean(KOR, m01) case
    	            if (fileExists(dataFiles[START_INDEX_OF_KOREAN_MALE1_DATA+0]) 
    	                    && fileExists(dataFiles[START_INDEX_OF_KOREAN_MALE1_DATA+1])
    	                    && fileExists(dataFiles[START_INDEX_OF_KOREAN_MALE1_DATA+2])
    	                    && fileExists(dataFiles[START_INDEX_OF_KOREAN_MALE1_DATA+3])
    	                    && fileExists(dataFiles[START_INDEX_OF_KOREAN_MALE1_DATA+4])
    	                    && fileExists(dataFiles[START_INDEX_OF_KOREAN_MALE1_DATA+5])
    	                    && fileExists(dataFiles[START_INDEX_OF_KOREAN_MALE1_DATA+6])
    	                    && fileExists(dataFiles[START_INDEX_OF_KOREAN_MALE1_DATA+7])
    	                    && fileExists(dataFiles[START_INDEX_OF_KOREAN_MALE1_DATA+8])) {
    	            	availableLanguages.add(supportedLanguages[i]);
    	            	existVoiceData = true;
    	           	}
    	            break;
        		case 2:
        			// US English(USA, f01) case
    	            if (fileExists(dataFiles[START_INDEX_OF_USENGLISH_FEMALE_DATA+0]) 
    	                    && fileExists(dataFiles[START_INDEX_OF_USENGLISH_FEMALE_DATA+1])
    	                    && fileExists(dataFiles[START_INDEX_OF_USENGLISH_FEMALE_DATA+2])
    	                    && fileExists(dataFiles[START_INDEX_OF_USENGLISH_FEMALE_DATA+3])) {
    	            	availableLanguages.add(supportedLanguages[i]);
    	            	existVoiceData = true;
    	           	}
    	            break;
        		case 3:
        			// CN Chinese(CHN, f01) case
    	            if (fileExists(dataFiles[START_INDEX_OF_CNCHINESE_FEMALE_DATA+0]) 
    	                    && fileExists(dataFiles[START_INDEX_OF_CNCHINESE_FEMALE_DATA+1])
    	                    && fileExists(dataFiles[START_INDEX_OF_CNCHINESE_FEMALE_DATA+2])
    	                    && fileExists(dataFiles[START_INDEX_OF_CNCHINESE_FEMALE_DATA+3])
    	                    && fileExists(dataFiles[START_INDEX_OF_CNCHINESE_FEMALE_DATA+4])
    	                    && fileExists(dataFiles[START_INDEX_OF_CNCHINESE_FEMALE_DATA+5])) {
    	            	availableLanguages.add(supportedLanguages[i]);
    	            	existVoiceData = true;
    	           	}
    	            break;
        		case 4:
    	            // ES Spanish(ESP, f01) case
    	            if (fileExists(dataFiles[START_INDEX_OF_ESSPANISH_FEMALE_DATA+0]) 
    	                    && fileExists(dataFiles[START_INDEX_OF_ESSPANISH_FEMALE_DATA+1])
    	                    && fileExists(dataFiles[START_INDEX_OF_ESSPANISH_FEMALE_DATA+2])
    	                    && fileExists(dataFiles[START_INDEX_OF_ESSPANISH_FEMALE_DATA+3])
    	                    && fileExists(dataFiles[START_INDEX_OF_ESSPANISH_FEMALE_DATA+4])) {
    	            	availableLanguages.add(supportedLanguages[i]);
    	            	existVoiceData = true;
    	           	}
    	            break;
        		case 5:
    	            // German(DEU, f01) case
    	            if (fileExists(dataFiles[START_INDEX_OF_GERMAN_FEMALE_DATA+0]) 
    	                    && fileExists(dataFiles[START_INDEX_OF_GERMAN_FEMALE_DATA+1])
    	                    && fileExists(dataFiles[START_INDEX_OF_GERMAN_FEMALE_DATA+2])
    	                    && fileExists(dataFiles[START_INDEX_OF_GERMAN_FEMALE_DATA+3])
    	                    && fileExists(dataFiles[START_INDEX_OF_GERMAN_FEMALE_DATA+4])) {
    	            	availableLanguages.add(supportedLanguages[i]);
    	            	existVoiceData = true;
    	           	}
    	            break;
        		case 6:
        			// French(FRA, f01) case
    	            if (fileExists(dataFiles[START_INDEX_OF_FRENCH_FEMALE_DATA+0]) 
    	                    && fileExists(dataFiles[START_INDEX_OF_FRENCH_FEMALE_DATA+1])
    	                    && fileExists(dataFiles[START_INDEX_OF_FRENCH_FEMALE_DATA+2])
    	                    && fileExists(dataFiles[START_INDEX_OF_FRENCH_FEMALE_DATA+3])
    	                    && fileExists(dataFiles[START_INDEX_OF_FRENCH_FEMALE_DATA+4])) {
    	            	availableLanguages.add(supportedLanguages[i]);
    	            	existVoiceData = true;
    	           	}
    	            break;
        		default:
        			// Korean(KOR, f01) case
    	            if (fileExists(dataFiles[START_INDEX_OF_KOREAN_FEMALE1_DATA + 0]) 
    	                    && fileExists(dataFiles[START_INDEX_OF_KOREAN_FEMALE1_DATA + 1])
    	                    && fileExists(dataFiles[START_INDEX_OF_KOREAN_FEMALE1_DATA + 2])
    	                    && fileExists(dataFiles[START_INDEX_OF_KOREAN_FEMALE1_DATA + 3])
    	                    && fileExists(dataFiles[START_INDEX_OF_KOREAN_FEMALE1_DATA + 4])
    	                    && fileExists(dataFiles[START_INDEX_OF_KOREAN_FEMALE1_DATA + 5])
    	                    && fileExists(dataFiles[START_INDEX_OF_KOREAN_FEMALE1_DATA + 6])
    	                    && fileExists(dataFiles[START_INDEX_OF_KOREAN_FEMALE1_DATA + 7])
    	                    && fileExists(dataFiles[START_INDEX_OF_KOREAN_FEMALE1_DATA + 8])) {
    	            	availableLanguages.add(supportedLanguages[i]);
    	            	existVoiceData = true;
    	            }
    	            break;
        		}
        		// A checked voice that failed its file test goes into the unavailable list. Each
        		// voice is visited at most once, so neither list holds duplicates.
        		if (!availableLanguages.contains(supportedLanguages[i])) {
        			unavailableLanguages.add(supportedLanguages[i]);
        		}
        	}
        }
        
        // Examples: no request and only the French files present gives PASS, with available
        // [fra-FRA-f01]. No request and nothing present gives MISSING_DATA. A request for only
        // deu-DEU-f01 with the German files absent gives FAIL. A request for two voices where just
        // one is present still gives PASS, and the other goes in unavailableVoices.
        int resultCode = TextToSpeech.Engine.CHECK_VOICE_DATA_PASS;
        if (requestedLanguages.size() > 0 && !existVoiceData) {
        	resultCode = TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL;
        } else if (!existVoiceData) {
            resultCode = TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA;
        }
        
        Intent result = new Intent();
        // dataRoot names only the external-storage folder, even when the files were found under
        // the system folder.
        result.putExtra("dataRoot", SMT_DATA_PATH);
        result.putExtra("dataFiles", dataFiles);
        result.putExtra("dataFilesInfo", dataFilesInfo);
        result.putStringArrayListExtra("availableVoices", availableLanguages);
        result.putStringArrayListExtra("unavailableVoices", unavailableLanguages);
        
        setResult(resultCode, result);
        // finish runs inside onCreate, so no layout is ever shown and the caller gets the result
        // right away.
        finish();
	}

	/**
	 * Takes a bare file name and builds a path in each of the two folders. It returns true if
	 * either path exists, without looking at size or content.
	 */
	private boolean fileExists(String _fileName) {
		File systemPathFile = new File(SMT_SYSTEM_PATH + _fileName);
		File dataRootFile = new File(SMT_DATA_PATH + _fileName);
		return (dataRootFile.exists() || systemPathFile.exists());
	}
}
