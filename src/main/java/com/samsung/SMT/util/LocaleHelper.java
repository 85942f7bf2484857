/*
 * Converts language and country codes between the two-letter and three-letter ISO forms and builds
 * voice and package tags from them. The constructor fills two static maps from the platform's ISO
 * lists, each keyed by the three-letter code and holding the two-letter one.
 * convertISOLanguageCodes and convertISOCountryCodes read the maps back, so they need an instance,
 * normally from get(). composeVoiceTag takes any input to three-letter codes and then back through
 * the maps, and the static helpers turn locale tags into Locale objects and display strings.
 */
package com.samsung.SMT.util;

import android.speech.tts.TtsEngines;
import android.text.TextUtils;

import com.samsung.SMT.ref.LanguageData;

import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

public class LocaleHelper
{
	/**
	 * Constant Variable
	 */
	public static final String LOCALE_DELIMITER = "-";
    public static final String VARIANT_PREFIX = "SMT";

	/**
	 * Mapping Code Info 
	 */
	private static HashMap mIsoCodesMap_Language = new HashMap();
	private static HashMap mIsoCodesMap_Country = new HashMap();
	
    private static volatile LocaleHelper mInstance = null;

    public static LocaleHelper get()
    {
        if ( mInstance == null )
        {
            synchronized ("SamsungTTS")
            {
                if ( mInstance == null )
                {
                	mInstance = new LocaleHelper();
                }
            }
        }
        return ( mInstance );
    }
    
	/*
	 * Local Function
	 */

    public LocaleHelper()
    {
    	initISOCodes();
    }
    
    /**
     * Keys come from the normalize methods, so language keys are lowercase like eng and country
     * keys uppercase like USA. A code whose conversion fails is stored under the empty key.
     * Because the maps are static, building another instance clears and refills them.
     */
    private void initISOCodes()
    {
    	mIsoCodesMap_Language.clear();
    	mIsoCodesMap_Country.clear();

    	String [] isoLang = Locale.getISOLanguages();
    	
    	for (String item : isoLang)
		{
    		mIsoCodesMap_Language.put(normalizeLanguageCodeToISO3(item), item);
		}
    	
    	String [] isoCountry = Locale.getISOCountries();
    	
    	for (String item : isoCountry)
    	{
    		mIsoCodesMap_Country.put(normalizeCountryCodeToISO3(item), item);
    	}    	
    }
    
	/**
	 * Gives the display language, then the display country in parentheses when the locale has one,
	 * e.g. English (United States); a null locale gives "".
	 */
	public static String getDisplayLocale(Locale locale)
    {
        if (locale == null)
        {
        	return "";
        }
        else
        {
        	locale = TtsEngines.normalizeTTSLocale(locale);
        }

        StringBuffer buf = new StringBuffer(locale.getDisplayLanguage());

        if (CString.isValid(locale.getCountry()))
        {
            buf.append(CString.format(" (%s)", locale.getDisplayCountry()));
        }

        return buf.toString();
    }
    
	/**
	 * Puts the country before the language, e.g. United States English, or gives only the language
	 * when there is no country.
	 */
	public static String getSpokenLocale( Locale locale )
	{
	    if ( locale == null )
	    {
	        return ( "" );
	    }
	    else
	    {
	        locale = TtsEngines.normalizeTTSLocale( locale );
	    }
	    
	    StringBuffer buf = new StringBuffer( );
	    
	    if( CString.isValid( locale.getCountry( ) ) )
	    {
	        buf.append( locale.getDisplayCountry( ) );
	        buf.append( " " );
	    }
	    
	    buf.append( locale.getDisplayLanguage( ) );
	    
	    return ( buf.toString( ) );
	}
    
    public static String normalizeCountryCodeToISO3( final String code )
    {
    	String ret = "";
    	
    	if (TextUtils.isEmpty(code))
    	{
    		return ret;
    	}
    	
    	try
    	{
    		// Two-letter codes such as us become USA; failures are logged and yield "".
    		Locale val = new Locale("", code);
        	// A 3-letter code (what the TTS framework sends) is already ISO3; Java's Locale, unlike
        	// Android's, throws for it.
        	ret = code.length() == 3 ? code.toUpperCase(Locale.US) : val.getISO3Country();
    	}
    	catch (Exception e)
    	{
    		CLog.e(e.getMessage());
    	}
			
    	return ret;
    }
    
    /**
     * Only the first two hyphen-separated parts are used, so en-US gives a Locale built from eng
     * and USA. A tag with one part, or an empty tag, gives null.
     */
    public static Locale genLocale( final String bcpLang )
	{
		Locale  appLocale = null;
		
		if ( TextUtils.isEmpty( bcpLang ) )
		{
			return appLocale;
		}
    
		StringTokenizer toker = new StringTokenizer( bcpLang, LOCALE_DELIMITER );
		
		String language = "";
		String country  = "";
		
		if (toker.hasMoreTokens())
        {
			language = toker.nextToken();
        }
		
		if (toker.hasMoreTokens())
	    {
			country = toker.nextToken();
	    }
		
		if ((TextUtils.isEmpty(language) == false) && (TextUtils.isEmpty(country) == false))
        {
			String strLocaleLm = normalizeLanguageCodeToISO3( language );
	        String strLocaleCt = normalizeCountryCodeToISO3( country );
            appLocale = new Locale(strLocaleLm, strLocaleCt);
        }
            		
		return( appLocale );
	}
	
    public static String normalizeLanguageCodeToISO3( final String code )
    {
    	String ret = "";
    	
    	if ( TextUtils.isEmpty( code ) )
    	{
    		return ret;
    	}
    
		try
		{
			Locale val = new Locale( code, "" );
			// Two-letter codes such as en become eng; failures are logged and "" is returned.
			ret = val.getISO3Language(  );
		}
		catch( Exception e )
		{
			CLog.e( e.getMessage( ) );
		}
    	
    	return ret;
    }    
    
    /**
     * Removes every occurrence of the prefix, so SMTf00 becomes f00; null passes through.
     */
    public static String normalizeVariantToSMTRule( final String code )
    {
        if(code == null)
        {
            return null;
        }

        return code.replace(VARIANT_PREFIX, "");
    }

	public String composePackageTag( String BCP_Language, String BCP_Country, final String BCP_Variant )
	{
		String packageTag = "";
		
        // Expects three-letter codes, which the maps turn back into two letters before
        // lowercasing, so eng, USA and f00 give lang_en_us_f00. A code absent from the maps leaves
        // its part empty.
        String convLM = convertISOLanguageCodes( BCP_Language ).toLowerCase( );
        String convCT = convertISOCountryCodes( BCP_Country ).toLowerCase( );
        
        
        packageTag = CString.format("lang_%s_%s_%s", convLM, convCT, BCP_Variant);
        
		return packageTag;
	}
	
	public String composeVoiceTag( String BCP_Language, String BCP_Country, final int variantIdx, final LanguageData.eVOICE_TYPE eType )
	{
		// The variant is the enum constant's name followed by the index padded to two digits, so
		// index 3 gives name03.
		String variant = CString.format("%s%02d", eType.name(), variantIdx);
		
		return composeVoiceTag(BCP_Language, BCP_Country, variant);
	}
	
	/**
	 * make BCP-47 voice tag 
	 * 
	 * @param BCP_Language	BCP-47 standard language code 
	 * @param BCP_Country	BCP-47 standard country code
	 * @param BCP_Variant	BCP-47 standard variant code  
	 * @return voice tag, or an empty string if a part cannot be converted
	 */
	public String composeVoiceTag( String BCP_Language, String BCP_Country, final String BCP_Variant )
	{
        // Normalizing first lets either two- or three-letter input reach the maps, whose keys are
        // three-letter codes.
        String language = normalizeLanguageCodeToISO3( BCP_Language );
        String country = normalizeCountryCodeToISO3( BCP_Country );
        
        String convLM = convertISOLanguageCodes( language );
        String convCT = convertISOCountryCodes( country );
        // Stripping and then re-adding the prefix makes f00 and SMTf00 both end up as SMTf00.
        String convVT = covertVariantToBCPRule( normalizeVariantToSMTRule( BCP_Variant ));

        // Any part that fails to convert gives "" rather than a partial tag; eng, USA and f00 give
        // en-US-SMTf00.
        if ( convLM == null 
                || TextUtils.isEmpty( convLM ) )
        {
            return "";
        }
        else if ( convCT == null 
                || TextUtils.isEmpty( convCT ) )
        {
            return "";
        }
        else if ( convVT == null
                || TextUtils.isEmpty( convVT ) )
        {
            return "";
        }
        else
        {
            return convLM + LOCALE_DELIMITER + convCT + LOCALE_DELIMITER + convVT;
        }
	}
    
	public String convertISOCountryCodes(final String isoCountry)
	{
		// The lookup is case-sensitive and the keys are uppercase, so usa finds nothing, and a
		// miss returns "".
		String ret = ( String ) mIsoCodesMap_Country.get( isoCountry );
		if( ret == null )
		    ret = "";
		return ( ret );
	}

	public String convertISOLanguageCodes(final String isoLanguage)
	{
		// The key is lowercased first because the language map keys are lowercase.
		String ret = ( String ) mIsoCodesMap_Language.get( isoLanguage.toLowerCase( ) );
		if( ret == null )
		    ret = "";
		return ( ret );
	}
	
	public String covertVariantToBCPRule( final String variant )
	{
		String ret = ( String ) (VARIANT_PREFIX + variant);
		return ( ret );
	}
	
	/**
	 * Works like genLocale but returns the three-letter codes as text, so en-US gives eng-USA; a
	 * missing part gives "".
	 */
	public String normalizeLanguageIDToISO3( final String code )
	{
		String ret = "";
		
		if (TextUtils.isEmpty(code))
		{
			return ret;
		}
    
		StringTokenizer toker = new StringTokenizer( code, LOCALE_DELIMITER );
		
		String language = "";
		String country  = "";
		
		if (toker.hasMoreTokens())
        {
			language = toker.nextToken();
        }
		
		if (toker.hasMoreTokens())
	    {
			country = toker.nextToken();
	    }
		
		if ((TextUtils.isEmpty(language) == false) && (TextUtils.isEmpty(country) == false))
        {           		
        	language = normalizeLanguageCodeToISO3(language);
        	country = normalizeCountryCodeToISO3( country );
        	
			ret = language + LocaleHelper.LOCALE_DELIMITER + country;
        }
            		
		return( ret );
	}
}
