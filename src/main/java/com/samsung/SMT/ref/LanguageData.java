/*
 * Holds the installed voices of one language ID such as "en-US", kept in one Vector of VoiceInfo
 * per voice type letter, with static helpers that sort type letters into engine families and
 * genders and parse "language-country" IDs and voice strings made of a type letter and two digits.
 * Voices go in through addVoice and are looked up either by voice number or by position inside a
 * type's Vector. Several methods also flatten all Vectors into a single index that runs in
 * eVOICE_TYPE declaration order, so getVoiceIndexOfLanguage, getVoiceIndexOfVoiceType and
 * getVoiceType must keep that same order to stay each other's inverse. checkLanguage combines a
 * locale match and the presence of a voice into one integer result.
 */
package com.samsung.SMT.ref;

import com.samsung.SMT.mgr.LanguageMgr.eQUERY_VOICE_INFO;
import com.samsung.SMT.util.CLog;
import com.samsung.SMT.util.CString;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class LanguageData {
	public static final String LANGUAGE_ID_DELIMITER = "-";
	public static int VOICE_NUM_MIN = 0;
	public static int VOICE_NUM_MAX = 1;
	/**
	 * Rows are listed in the same order as the eVOICE_TYPE constants, so the row for a type sits
	 * at that constant's ordinal.
	 */
	public static final int[][] VOICE_SUPPORT_NUM = { 
		{ 0, 10 },//f 
		{ 0, 10 },//m
		{ 1, 1 }, //x
		{ 1, -1 },//y
		{ 0, -1 },//F
		{ 0, -1 },//M
		{ 0, 10 },//s
		{ 0, 10 },//h
		{ 0, -1 },//p
		{ 1, 1 },//d
		{ 0, -1 },//UNKNOWN
	};
	public static final String NA = "NA";

	public static final String SMT_VOICE_QUALITY_SD = "SD";
	public static final String SMT_VOICE_QUALITY_MD = "MD";
	public static final String SMT_VOICE_QUALITY_HD = "HD";

	/**
	 * There is one Vector per eVOICE_TYPE constant; getVoice(eVOICE_TYPE) maps each constant to
	 * exactly one of them, and parseVoiceType(Vector) maps them back by identity.
	 */
	private Vector mVecVoiceInfo_f = new Vector();
	private Vector mVecVoiceInfo_m = new Vector();
	private Vector mVecVoiceInfo_x = new Vector();
	private Vector mVecVoiceInfo_y = new Vector();

	private Vector mVecVoiceInfo_F = new Vector();
	private Vector mVecVoiceInfo_M = new Vector();
	private Vector mVecVoiceInfo_s = new Vector();
	private Vector mVecVoiceInfo_h = new Vector();

	private Vector mVecVoiceInfo_p = new Vector();
	private Vector mVecVoiceInfo_d = new Vector();
	private Vector mVecVoiceInfo_UNKNOWN = new Vector();
	
	
	private volatile String  mLanguageID = "";
	private volatile Locale mLocale 	 = null;

	public LanguageData(String languageID) {
		mLanguageID = languageID;
		
		if(CString.isValid(mLanguageID)){
			// The Locale is built only for a valid ID, so mLocale stays null otherwise; "en-US"
			// gives Locale("en", "US"), while a one-part ID such as "en" gives empty language and
			// country because both parsers need exactly two tokens.
			mLocale = new Locale(parseLanguage(mLanguageID), parseCountry(mLanguageID));
		}
	}
	
	/****************************************************************************** 
	LANGUAGE INFO. METHODS
	******************************************************************************/
		
	public static boolean isPMVoice(eVOICE_TYPE type)
	{
		return (type == eVOICE_TYPE.m || type == eVOICE_TYPE.f || 
				type == eVOICE_TYPE.p || type == eVOICE_TYPE.d
				)? true:false;
	}
	
	public static boolean isDICVoice(eVOICE_TYPE type)
	{
		return (type == eVOICE_TYPE.d)? true:false;
	}
	
	public static boolean isUCVoice(eVOICE_TYPE type)
	{
		// This is wider than parseEngine, which maps only x and y to SMT_UC; here the four
		// on-device letters s, h, F and M count as well.
		return (type == eVOICE_TYPE.x || type == eVOICE_TYPE.y || type == eVOICE_TYPE.s || type == eVOICE_TYPE.h 
				|| type == eVOICE_TYPE.F || type == eVOICE_TYPE.M	)? true:false;
	}
	
	public static boolean isPTTSVoice(eVOICE_TYPE type)
	{
		return (type == eVOICE_TYPE.p)? true:false;
	}
	
	public static boolean isONDEVICEVoice(eVOICE_TYPE type)
	{
		return (type == eVOICE_TYPE.F || type == eVOICE_TYPE.M || type == eVOICE_TYPE.s || type == eVOICE_TYPE.h)? true:false;
	}
	
	
	public static boolean isServerVoice(eVOICE_TYPE type)
	{
		return false;
	}
	
	/**
	 * F and s both become s and M and h both become h, with gender decided by isFemaleVoice; every
	 * other type is returned unchanged.
	 */
	public static eVOICE_TYPE normalizeToOnDeviceWrapperVoice(eVOICE_TYPE voice) {
		if (isONDEVICEVoice(voice)) {
			if (isFemaleVoice(voice)) {
				voice = eVOICE_TYPE.s;
			} else {
				voice = eVOICE_TYPE.h;
			}
		}
		
		return voice;
	}
	
	/**
	 * Mirror of normalizeToOnDeviceWrapperVoice: s and F become F, h and M become M, and other
	 * types pass through.
	 */
	public static eVOICE_TYPE normalizeToOnDeviceVoice(eVOICE_TYPE voice) {
		if (isONDEVICEVoice(voice)) {
			if (isFemaleVoice(voice)) {
				voice = eVOICE_TYPE.F;
			} else {
				voice = eVOICE_TYPE.M;
			}
		}
		
		return voice;
	}

	public static String normalizeToOnDeviceFileName(String vdata) {
		if (CString.isNullorEmpty(vdata)) {
			return vdata;
		}

		// Every "F" and "M" anywhere in the string is replaced, not only the leading type letter;
		// "F01" becomes "s01" and "M02" becomes "h02".
		return vdata.replace(eVOICE_TYPE.F.name(), eVOICE_TYPE.s.name()).replace(eVOICE_TYPE.M.name(), eVOICE_TYPE.h.name());
	}
	
	
	public static boolean isFemaleVoice(eVOICE_TYPE type)
	{
		// p, d and UNKNOWN are neither female nor male here, so addVoice records gender=NA for
		// them.
		return (type == eVOICE_TYPE.f || type == eVOICE_TYPE.x 
				|| type == eVOICE_TYPE.F || type == eVOICE_TYPE.s
				)? true:false;
	}
	
	public static boolean isMaleVoice(eVOICE_TYPE type)
	{
		return (type == eVOICE_TYPE.m || type == eVOICE_TYPE.y
				|| type == eVOICE_TYPE.M   || type == eVOICE_TYPE.h
				)? true:false;
	}
	
	public static boolean isHQVoice(eVOICE_TYPE type){
		return (type == eVOICE_TYPE.x || type == eVOICE_TYPE.y
				|| type == eVOICE_TYPE.F || type == eVOICE_TYPE.M
				|| type == eVOICE_TYPE.s || type == eVOICE_TYPE.h) ? true : false;
	}
	
	public static boolean isSMTVoice(eVOICE_TYPE voiceType)
	{
		// Every constant except UNKNOWN passes: m, f, p and d through isPMVoice, and x, y, s, h, F
		// and M through isUCVoice.
		return isPMVoice(voiceType) || isUCVoice(voiceType) 
				|| isPTTSVoice(voiceType) || isDICVoice(voiceType) ||
				isONDEVICEVoice(voiceType);
	}
		
	public String getLangID()
	{
		return mLanguageID;
	}
	
	public Locale getLocale(){
		return mLocale;
	}
	
	public static String parseCountry(String languageID)
	{
		String country = "";
		try {
			StringTokenizer st = new StringTokenizer(languageID, LANGUAGE_ID_DELIMITER);
			// Exactly two tokens are needed: "en-US" gives "US", while "en" or "zh-Hans-CN" give
			// "". A null ID throws inside the try and also yields "".
			if( st.countTokens() == 2 ) {
				st.nextToken();
				country = st.nextToken();
			}
		} catch( Exception e ) {
		}
		return country;
	}
	
	public static eENGINE_TYPE parseEngine(eVOICE_TYPE type)
	{
		// UNKNOWN matches no case and keeps the UNKNOWN default.
		eENGINE_TYPE ret = eENGINE_TYPE.UNKNOWN;
		
		switch( type ) {
			case m: ret = eENGINE_TYPE.SMT_PM; break;
			case f: ret = eENGINE_TYPE.SMT_PM; break;
			case p: ret = eENGINE_TYPE.SMT_PM; break;
			case d: ret = eENGINE_TYPE.SMT_PM; break;
			case x: ret = eENGINE_TYPE.SMT_UC; break;
			case y: ret = eENGINE_TYPE.SMT_UC; break;
			case s:
			case h:
			case F: 
			case M: ret = eENGINE_TYPE.ONDEVICE; break;
		}
		return ret;
	}
	
	public static eGENDER parseGender(eVOICE_TYPE type)
	{
		// p and UNKNOWN both end up NEUTRAL, the first explicitly and the second through the
		// default.
		eGENDER ret = eGENDER.NEUTRAL;
		
		switch( type ) {
			case m: ret = eGENDER.MALE; break;
			case f: ret = eGENDER.FEMALE; break;
			case p: ret = eGENDER.NEUTRAL; break;
			case x: ret = eGENDER.FEMALE; break;
			case y: ret = eGENDER.MALE; break;
			case d: ret = eGENDER.DIC; break;
			case F: ret = eGENDER.FEMALE; break;
			case M: ret = eGENDER.MALE; break;
			case h: ret = eGENDER.MALE; break;
			case s: ret = eGENDER.FEMALE; break;
		}
		return ret;
	}
	
	public static String parseLanguage(String languageID)
	{
		String language = "";
		try {
			StringTokenizer st = new StringTokenizer(languageID, LANGUAGE_ID_DELIMITER);
			if( st.countTokens() == 2 ) {
				language = st.nextToken();
			}
		} catch( Exception e ) {
		}
		return language;
	}
	
	public static String parseLanguageID(String language, String country)
	{
		String languageID = "";
		// Nothing is checked, so parseLanguageID("en", "US") gives "en-US", which parseLanguage
		// and parseCountry split back apart.
		languageID = language + LANGUAGE_ID_DELIMITER + country;
		return languageID;
	}
	
	public static String parseVariant(eVOICE_TYPE voiceType, int voiceNum)
	{
		String variant = "";
		try {
			// The number is written with the %02d pattern, so f and 3 give "f03", the form
			// parseVoiceType and parseVoiceNum read back.
			variant = CString.format("%s%02d",voiceType.name(), voiceNum);
		} catch( Exception e ) {
			e.printStackTrace();
		}
		return variant;
	}

	public static eVOICE_TYPE parseVoiceType(String voice)
	{
		eVOICE_TYPE voiceType = eVOICE_TYPE.UNKNOWN;
		try {
			// Shorter strings, null, and first letters that name no constant (valueOf throws and
			// the catch swallows it) all give UNKNOWN; the match is case-sensitive, so "F01" is F
			// and "f01" is f.
			if( CString.isValid(voice) && voice.length() >= 3 ) {
				voiceType = eVOICE_TYPE.valueOf(voice.substring(0, 1));
			}
		} catch( Exception e ) {
		}
		return voiceType;
	}
	
	public static int parseVoiceNum(String voice)
	{
		int voiceNum = -1;
		try {
			if( CString.isValid(voice) && voice.length() >= 3 ) {
				// Reads characters 1 and 2 only: "f03" gives 3, while "fab" or any string under
				// three characters gives -1.
				voiceNum = Integer.parseInt(voice.substring(1, 3));
			}
		} catch( Exception e ) {
		}
		return voiceNum;
	}

	
	/****************************************************************************** 
	ADD & GET VOICE METHODS
	******************************************************************************/	
	public void addVoice(eVOICE_TYPE voiceType, String tag, int voiceNum, String location, String quality, String nameOfVoice, int version)
	{

		// The set collects "key=value" strings such as "version=2", "gender=female", "name=NA" and
		// "pairedVariant=NA".
		Set features = new HashSet();
		// If formatting throws partway through, the set keeps whatever was added so far and the
		// voice is still stored below.
		try{
			CString.format("%s%02d", voiceType.name(), voiceNum);
			features.add(CString.format("%s=%d", eQUERY_VOICE_INFO.version.name(), version));
			
			if(isFemaleVoice(voiceType)){
				features.add(CString.format("%s=%s", eQUERY_VOICE_INFO.gender.name(), "female"));
			}else if(isMaleVoice(voiceType)){
				features.add(CString.format("%s=%s", eQUERY_VOICE_INFO.gender.name(), "male"));
			}else{
				features.add(CString.format("%s=%s", eQUERY_VOICE_INFO.gender.name(), NA));
			}
			
			features.add(CString.format("%s=%s", eQUERY_VOICE_INFO.name, CString.isNullorEmpty(nameOfVoice) ? NA : nameOfVoice));
			features.add(CString.format("%s=%s", eQUERY_VOICE_INFO.pairedVariant.name(), voiceMatcher("", "")));
		}catch(Exception e){
		}		
		
		// Appends without checking for duplicates, so adding the same number twice keeps both
		// entries, and the lookups by number return the first one.
		getVoice(voiceType).add( new VoiceInfo(tag, location, voiceNum, quality, nameOfVoice, version, features) );
	}
	
	public static String voiceMatcher(String voiceType, String voiceName){
		// Always returns NA whatever the arguments, so every voice gets pairedVariant=NA.
		return NA;
	}
	
	public String getLocation(eVOICE_TYPE voiceType, int voiceNum)
	{
		// A linear scan that returns the first voice with a matching number and "" when none
		// matches.
		for( int i=0; i<getVoiceCount(voiceType); ++i) {
			if( getVoiceNum(voiceType, i) == voiceNum ) {
				return ((VoiceInfo) getVoice(voiceType).get(i)).getLocation();
			}
		}
		return "";
	}
	
	public String getNameOfVoice(eVOICE_TYPE voiceType, int voiceNum)
	{
		for( int i=0; i<getVoiceCount(voiceType); ++i) {
			if( getVoiceNum(voiceType, i) == voiceNum ) {
				return ((VoiceInfo) getVoice(voiceType).get(i)).getNameOfVoice();
			}
		}
		return "";
	}
	
	public String getNameOfVoiceByIndex(eVOICE_TYPE voiceType, int voiceNumIndex)
	{
		// voiceNumIndex is a position in the type's Vector, not a voice number.
		return getVoiceCount(voiceType) > voiceNumIndex 
				? ((VoiceInfo) getVoice(voiceType).get(voiceNumIndex)).getNameOfVoice() : ""; 
	}
	
	public String getQuality(eVOICE_TYPE voiceType, int voiceNum)
	{
		for( int i=0; i<getVoiceCount(voiceType); ++i) {
			if( getVoiceNum(voiceType, i) == voiceNum ) {
				return ((VoiceInfo) getVoice(voiceType).get(i)).getQuality();
			}
		}
		return "";
	}
	
	public String getQualityByIndex(eVOICE_TYPE voiceType, int voiceNumIndex)
	{
		return getVoiceCount(voiceType) > voiceNumIndex 
				? ((VoiceInfo) getVoice(voiceType).get(voiceNumIndex)).getQuality() : "";
	}
	
	public Vector getVoice(eENGINE_TYPE engine, eGENDER gender)
	{
		// Any engine and gender pair not listed returns null, for example SMT_UC with NEUTRAL or
		// any UNKNOWN engine; ONDEVICE maps to the s and h Vectors, never to F or M.
		Vector vec = null;
		switch( engine )
		{
			case SMT_PM:
				switch( gender ) {
					case MALE: 		vec = mVecVoiceInfo_m; break;
					case FEMALE: 	vec = mVecVoiceInfo_f; break;
					case NEUTRAL:	vec = mVecVoiceInfo_p; break;
					case DIC:		vec = mVecVoiceInfo_d; break;
				}
				break;
			case SMT_UC:
				switch( gender ) {
					case MALE: 		vec = mVecVoiceInfo_y; break;
					case FEMALE: 	vec = mVecVoiceInfo_x; break;
				}
				break;
				
			case ONDEVICE:
				switch( gender ) {
					case MALE: 		vec = mVecVoiceInfo_h; break;
					case FEMALE: 	vec = mVecVoiceInfo_s; break;
				}
				break;
		}
		return vec;
	}
	
	public Vector getVoice(eVOICE_TYPE voiceType)
	{
		// Every constant has its own Vector, so the result is never null for a non-null type.
		Vector vec = null;
		switch( voiceType )
		{
			case m: vec = mVecVoiceInfo_m; break;
			case f: vec = mVecVoiceInfo_f; break;
			case x: vec = mVecVoiceInfo_x; break;
			case y: vec = mVecVoiceInfo_y; break;
			case p: vec = mVecVoiceInfo_p; break;
			case d: vec = mVecVoiceInfo_d; break;
			case F: vec = mVecVoiceInfo_F; break;
			case M: vec = mVecVoiceInfo_M; break;
			case h: vec = mVecVoiceInfo_h; break;
			case s: vec = mVecVoiceInfo_s; break;
			case UNKNOWN: vec = mVecVoiceInfo_UNKNOWN; break;
		}
		return vec;
	}



	public int getVoiceCount(eVOICE_TYPE voiceType)
	{
		return getVoice(voiceType).size();
	}
	
	public int getVoiceIndexOfLanguage(eVOICE_TYPE voiceType, int voiceIndex)
	{
		// Adds the sizes of every type declared before voiceType, then the index inside that type.
		// With 2 f voices and 3 m voices, (x, 1) gives 2 + 3 + 1 = 6.
		int voiceIndexOfLanguage = 0;
		loop:
		{
			for (eVOICE_TYPE eType : eVOICE_TYPE.values()) {
				if (eType == voiceType) {
					voiceIndexOfLanguage += voiceIndex;
					break loop;
				}
				
				voiceIndexOfLanguage += getVoice(eType).size();
			}
		}
		return voiceIndexOfLanguage;
	}
	
	public int getVoiceIndexOfLanguageByNum(eVOICE_TYPE voiceType, int voiceNum)
	{
		int voiceIndexOfLanguage = 0;
		loop:
		{
			// Finds the position of the voice number inside its type and adds it to the sizes of
			// the earlier types. With 2 f voices and m numbers {1, 4}, (m, 4) gives 2 + 1 = 3. If
			// the number is missing, the loop runs on and the result equals getVoiceTotalCount().
			for (eVOICE_TYPE eType : eVOICE_TYPE.values()) {
				if (eType == voiceType) {
					for(int i = 0; i < getVoice(eType).size(); i++)
					{
						if(((VoiceInfo) getVoice(eType).get(i)).getNum() == voiceNum)
						{
							voiceIndexOfLanguage += i;
							break loop;
						}
					}
				}
				voiceIndexOfLanguage += getVoice(eType).size();
			}
		}
		return voiceIndexOfLanguage;
	}

	/**
	 * THE INDEX OF PLURALITY VOICE TYPES INCLUDING THE INDEX IN THE VOICE TYPE  
	 */
	public int getVoiceIndexOfVoiceType(eVOICE_TYPE voiceType, int voiceIndex)
	{
		// Inverse of getVoiceIndexOfLanguage: the sizes of earlier types are subtracted from the
		// flat index. With 2 f voices and 3 m voices, (m, 3) gives 1, and (m, 1) would give -1,
		// which is clamped to 0.
		int voiceIndexOfVoiceType = 0;
		
		for (eVOICE_TYPE eType : eVOICE_TYPE.values()) {
			if (eType == voiceType) {
				voiceIndexOfVoiceType = voiceIndex - voiceIndexOfVoiceType;
				if (voiceIndexOfVoiceType < 0) {
					voiceIndexOfVoiceType = 0;
				}
				break;
			}
			
			voiceIndexOfVoiceType += getVoice(eType).size();
		}
		
		return voiceIndexOfVoiceType;
	}

	public VoiceInfo getVoiceInfo(eVOICE_TYPE voiceType, int voiceNum)
	{
		for( int i=0; i<getVoiceCount(voiceType); ++i) {
			if( getVoiceNum(voiceType, i) == voiceNum ) {
				return (VoiceInfo) getVoice(voiceType).get(i);
			}
		}
		return null;
	}
	
	public int getVoiceNum(eVOICE_TYPE voiceType, int voiceIndex)
	{
		// An out-of-range index returns 0, so callers loop below getVoiceCount to avoid taking
		// that as a real number.
		return voiceIndex < getVoiceCount(voiceType) ? ((VoiceInfo) getVoice(voiceType).get(voiceIndex)).getNum() : 0;
	}
	
	public int getVoiceTotalCount()
	{
		int voiceCnt = 0;
		// The UNKNOWN Vector is counted too.
		for (eVOICE_TYPE eType : eVOICE_TYPE.values()) {
			voiceCnt += getVoice(eType).size();
		}
		
		return voiceCnt;
	}

	public eVOICE_TYPE getVoiceType(int voiceIndexOfLanguage)
	{
		int cumulative = 0;
		
		eVOICE_TYPE[] types = eVOICE_TYPE.values();
		for (eVOICE_TYPE eType : types) {
			// Returns the first type whose end in the flat index lies past the requested position.
			// With 2 f voices and 3 m voices, positions 0 and 1 give f and 2 to 4 give m;
			// positions at or past the total fall through to f.
			if (getVoice(eType).size() + cumulative > voiceIndexOfLanguage) {
				return eType;
			}

			cumulative += getVoice(eType).size();
		}

		return eVOICE_TYPE.f; // DEFAULT
	}
	
	/****************************************************************************** 
	CHECKER METHODS
	******************************************************************************/	
	public boolean isValid() 
	{
		// True as soon as any Vector, UNKNOWN included, holds a voice.
		return getVoiceTotalCount() > 0 ? true : false;
	}
	
	public int checkLanguage(String language, String country, eVOICE_TYPE voiceType, int voiceNum)
	{
		// -1: language mismatch, -2: not supported, 0: language match only,
		// 1: language and country match with unknown voice type, 2: language, country and voice match
		
		Locale locale = getLocale();
		
		int result = -1;
		
		// Locale(String, String) stores the language in lower case and the country in upper case,
		// so a caller passing "us" never matches the country "US".
		if(locale.getLanguage().equals(language)){
			//LANGUAGE MATCH!!!
			
			if(locale.getCountry().equals(country)){
				//COUNTRY MATCH!!!
				
				if(isValidVoice(voiceType, voiceNum)){
					result = 2;
				}else{
					// CHECK
					if(voiceType == eVOICE_TYPE.UNKNOWN &&  getVoiceTotalCount() > 0 ){
						// A language whose only voice is d01 rejects a request that names no voice
						// type.
						if(supportOnlyDicVoice()){
							// VALID== false
							CLog.e("CheckLanguage() - [Exclude D language] Not support = %s-%s ", language, country);
							result = -2;	
						}else{
							// VALID == true;
							result = 1;
						}
					}else{
						// VALID == false
						result = -2;
					}
				}
			}else{
				//COUNTRY MISMATCH!!!
				
				if(isValidVoice(voiceType, voiceNum)){
					// VALID == true;
					result = 0;
				}else{
					// CHECK
					if(voiceType == eVOICE_TYPE.UNKNOWN &&  getVoiceTotalCount() > 0 ){
						if(supportOnlyDicVoice()) {
							// VALID== false
							CLog.e("CheckLanguage() - [Exclude D language] Not support = %s-%s ", language, country);
							result = -2;
						} else {
							// VALID == true;
							result = 0;
						}
					}else{
						// VALID == false
						result = -2;
					}					
				}
			}

			}else{
				//LANGUAGE MISMATCH~~~
				// VALID == false
			result = -1;
			}
			
		return result;
	}
	
	
	/**
	 * True only when the whole language holds exactly one voice and that voice is d number 1; d01
	 * next to any other voice gives false.
	 */
	public boolean supportOnlyDicVoice(){
		// CHECK FOR DIC LANGUAGES
		return getVoiceTotalCount() == 1 && isValidVoice(eVOICE_TYPE.d, 1);
	}
	
	public boolean isValidVoice(eVOICE_TYPE type, int voiceNo)
	{
		boolean ret = false;
		
		// Same scan as getLocation, but it reports only whether a voice with that number exists.
		for (int i = 0; i < getVoiceCount(type); ++i) {
			if (getVoiceNum(type, i) == voiceNo) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	/*****************************************
	 * COMMON METHODS
	******************************************/
	public eVOICE_TYPE parseVoiceType(Vector vec)
	{
		// Compared by reference, so only this instance's own Vectors match; another Vector with
		// the same contents, or the UNKNOWN Vector, falls through to UNKNOWN.
		if (vec == mVecVoiceInfo_m) {
			return eVOICE_TYPE.m;
		} else if (vec == mVecVoiceInfo_f) {
			return eVOICE_TYPE.f;
		} else if (vec == mVecVoiceInfo_x) {
			return eVOICE_TYPE.x;
		} else if (vec == mVecVoiceInfo_y) {
			return eVOICE_TYPE.y;
		} else if (vec == mVecVoiceInfo_s) {
			return eVOICE_TYPE.s;
		} else if (vec == mVecVoiceInfo_h) {
			return eVOICE_TYPE.h;
		} else if (vec == mVecVoiceInfo_p) {
			return eVOICE_TYPE.p;
		} else if (vec == mVecVoiceInfo_d) {
			return eVOICE_TYPE.d;
		} else if (vec == mVecVoiceInfo_F) {
			return eVOICE_TYPE.F;
		} else if (vec == mVecVoiceInfo_M) {
			return eVOICE_TYPE.M;
		}		

		return eVOICE_TYPE.UNKNOWN;
	}

	/**
	 * Holds the data for one installed voice; the features set is stored as it was passed in.
	 */
	public static class VoiceInfo {
		private String mTag = "";
		private String mLocation = "";
		private int mNum = 0;
		private String mQuality = "";
		private Set mFeatures = null;
		private String mNameOfVoice = "";
		private int mVersion = -1;
		
		public VoiceInfo(String tag, String location, int num, String quality, String nameOfVoice, int version, Set features) {
			mTag = tag;
			mLocation = location;
			mNum = num;
			mQuality = quality;
			mFeatures = features;
			mNameOfVoice = nameOfVoice;
			mVersion = version;
		}
		

		public Set getFeatures(){
			// A null set gives a new empty set on each call, so anything added to it is not kept.
			return mFeatures == null ? new HashSet() : mFeatures;
		}

		public String getLocation() {
			return mLocation;
		}
		
		public String getNameOfVoice() {
			return mNameOfVoice;
		}

		public int getNum() {
			return mNum;
		}
		
		public String getQuality() {
			return mQuality;
		}
		
		public String getTag() {
			return mTag;
		}
		
		public int getVersion(){
			return mVersion;
		}
	}

	public enum eENGINE_TYPE {
		SMT_PM, SMT_UC, ONDEVICE, UNKNOWN
	}

	public enum eGENDER {
		NEUTRAL, FEMALE, MALE, DIC	
	}

	/**
	 * Declaration order sets the flat index used across all voice types and the row order of
	 * VOICE_SUPPORT_NUM, so reordering these constants changes every flattened index.
	 */
	public enum eVOICE_TYPE {
		f, 
		m,
		x,
		y,
		F,
		M,
		s,
		h,
		p,
		d,
		UNKNOWN
	}
}
