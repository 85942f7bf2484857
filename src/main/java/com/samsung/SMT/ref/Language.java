/*
 * Fixed table of language IDs, each a three-letter language code and a three-letter country code
 * joined by a hyphen. The IDs are offered both as the SUPPORTED_LANGUAGES array and as one named
 * constant per ID. It also defines integer status codes for a language's support and an enum of
 * install states, which LanguagePackInfo uses with NOT_INSTALL as its starting value.
 */
package com.samsung.SMT.ref;

public class Language 
{

	/**
	 * Holds the same 41 IDs as the named constants below but in a different order, so adding or
	 * removing a language means changing both places.
	 */
	public static final String[] SUPPORTED_LANGUAGES = { 
		"eng-USA", "eng-GBR", "spa-ESP", "fra-FRA", "deu-DEU",
		"ita-ITA", "por-PRT", "por-BRA", "rus-RUS", "kor-KOR", 
		"zho-CHN", "jpn-JPN", "ces-CZE", "nld-NLD", "dan-DNK", 
		"fin-FIN", "ell-GRC", "hun-HUN", "nob-NOR", "pol-POL", 
		"slk-SVK", "swe-SWE", "tur-TUR", "ara-ARE", "eng-AUS", 
		"zho-HKG", "spa-MEX", "fra-CAN", "tha-THA", "hin-IND",
		"eng-IND", "zho-TWN", "ron-ROU", "eng-CAN", "eng-NZL", 
		"eng-SGP", "vie-VNM", "msa-MYS", "ind-IDN", "spa-USA", 
		"deu-CHE" };

	/**
	 * Zero marks a supported language, and the other four status codes are distinct non-zero
	 * values from 10 to 13, so a test against SMT_LANGUAGE_SUPPORT alone separates supported from
	 * every other case.
	 */
	public static final int SMT_LANGUAGE_SUPPORT = 0;
	public static final int SMT_LANGUAGE_DEPRECATED = 13;
	public static final int SMT_LANGUAGE_NOT_INSTALLED = 11;
	public static final int SMT_LANGUAGE_NOT_SUPPORT = 10;
	public static final int SMT_LANGUAGE_NOT_COMMERCIALIZED = 12;

	/**
	 * Each constant repeats one entry of SUPPORTED_LANGUAGES, grouped by language rather than in
	 * array order.
	 */
	public static final String SMT_LANGUAGE_ID_ENG_USA = "eng-USA";
	public static final String SMT_LANGUAGE_ID_ENG_GBR = "eng-GBR";
	public static final String SMT_LANGUAGE_ID_ENG_AUS = "eng-AUS";
	public static final String SMT_LANGUAGE_ID_ENG_CAN = "eng-CAN";
	public static final String SMT_LANGUAGE_ID_ENG_IND = "eng-IND";
	public static final String SMT_LANGUAGE_ID_ENG_NZL = "eng-NZL";  
	public static final String SMT_LANGUAGE_ID_ENG_SGP = "eng-SGP";
	public static final String SMT_LANGUAGE_ID_SPA_ESP = "spa-ESP";
	public static final String SMT_LANGUAGE_ID_SPA_MEX = "spa-MEX";
	public static final String SMT_LANGUAGE_ID_SPA_USA = "spa-USA";
	public static final String SMT_LANGUAGE_ID_FRA_FRA = "fra-FRA";
	public static final String SMT_LANGUAGE_ID_FRA_CAN = "fra-CAN";
	public static final String SMT_LANGUAGE_ID_DEU_DEU = "deu-DEU";
	public static final String SMT_LANGUAGE_ID_DEU_CHE = "deu-CHE";
	public static final String SMT_LANGUAGE_ID_ITA_ITA = "ita-ITA";
	public static final String SMT_LANGUAGE_ID_POR_PRT = "por-PRT";
	public static final String SMT_LANGUAGE_ID_POR_BRA = "por-BRA";
	public static final String SMT_LANGUAGE_ID_RUS_RUS = "rus-RUS";
	public static final String SMT_LANGUAGE_ID_KOR_KOR = "kor-KOR";
	public static final String SMT_LANGUAGE_ID_ZHO_CHN = "zho-CHN";
	public static final String SMT_LANGUAGE_ID_JAP_JPN = "jpn-JPN";
	public static final String SMT_LANGUAGE_ID_CES_CZE = "ces-CZE";
	public static final String SMT_LANGUAGE_ID_NLD_NLD = "nld-NLD";
	public static final String SMT_LANGUAGE_ID_DAN_DNK = "dan-DNK"; 
	public static final String SMT_LANGUAGE_ID_FIN_FIN = "fin-FIN";
	public static final String SMT_LANGUAGE_ID_ELL_GRC = "ell-GRC";
	public static final String SMT_LANGUAGE_ID_HUN_HUN = "hun-HUN";
	public static final String SMT_LANGUAGE_ID_NOB_NOR = "nob-NOR";
	public static final String SMT_LANGUAGE_ID_POL_POL = "pol-POL";
	public static final String SMT_LANGUAGE_ID_SLK_SVK = "slk-SVK";
	public static final String SMT_LANGUAGE_ID_SWE_SWE = "swe-SWE";
	public static final String SMT_LANGUAGE_ID_TUR_TUR = "tur-TUR";
	public static final String SMT_LANGUAGE_ID_ARA_ARE = "ara-ARE";
	public static final String SMT_LANGUAGE_ID_ZHO_HKG = "zho-HKG";
	public static final String SMT_LANGUAGE_ID_ZHO_TWN = "zho-TWN";
	public static final String SMT_LANGUAGE_ID_THA_THA = "tha-THA";
	public static final String SMT_LANGUAGE_ID_HIN_IND = "hin-IND";	
	public static final String SMT_LANGUAGE_ID_RON_ROU = "ron-ROU";
	public static final String SMT_LANGUAGE_ID_VIE_VNM = "vie-VNM";
	public static final String SMT_LANGUAGE_ID_MSA_MYS = "msa-MYS";
	public static final String SMT_LANGUAGE_ID_IND_IDN = "ind-IDN";

	/**
	 * Install state of a language pack; the declaration order of the three values fixes their
	 * ordinal numbers, which any code that compares or stores ordinals depends on.
	 */
	public enum eLANGUAGE_STATE
	{
		NOT_INSTALL,
		SUPPORT_PRELOAD,
		SUPPORT_DOWNLOAD;
	}

}
