/*
 * Holds one downloadable language-pack record and decides whether it may be offered for download.
 * A record comes either from a tab-separated line via TokenizeLanguageInfo or from a string array
 * via the constructor, and both fill the fields in DP_ order. checkDownloadable then combines the
 * record's market URI, a stub flag stored in shared preferences and the system engine's
 * availability answer.
 */
package com.samsung.SMT;

import com.samsung.SMT.engine.SmtTTS;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.StringTokenizer;

class LanguagePackInfo 
{
	/**
	 * Field positions shared by the array constructor and the token order in TokenizeLanguageInfo.
	 */
	static final int DP_PACKAGENAME				=				0;
	static final int DP_LANGUAGECODE			=				1;
	static final int DP_VARIANT					=				2;
	static final int DP_VOICENAME				=				3;
	static final int DP_MARKETURI				=				4;
	static final int DP_NEEDENGINEVERSION		=				5;
	static final int DP_LOCATIONFOLDER			=				6;	
	
	
	
	public String 	m_szVersion 			= "";
	public String 	m_szPackageName			= "";
	public String 	m_szLanguageCode 		= "";
	public String 	m_szVariant 			= "";
	public String 	m_szName 				= "";
	public String 	m_szMarketUri 			= "";
	public String 	m_szNeedEngineVersion 	= "";
	public String 	m_szLocationFolder 		= "";
	
	public boolean 	m_bInstalled 			= false;
	public ArrayList<CharSequence>	m_arrDBFileList		= new ArrayList<CharSequence>();
	
	public String getPackageName()
	{
		return m_szPackageName;
	}
	
	public String getLanguageCode()
	{
		return m_szLanguageCode;
	}
	
	public String getVariant()
	{
		return m_szVariant;
	}
	
	public String getName()
	{
		return m_szName;
	}
	
	public String getVersion()
	{
		return m_szVersion;
	}
	
	public boolean IsInstalled()
	{
		return m_bInstalled;
	}
	
	public String getMarketUri()
	{
		return m_szMarketUri;
	}
	
	public String getNeedEngineVersion()
	{
		return m_szNeedEngineVersion;
	}
	
	public String getLocationFolder()
	{
		return m_szLocationFolder;
	}
	
	public ArrayList<CharSequence> getDBFileList()
	{
		return m_arrDBFileList;
	}	
	
	/**
	 * Fills only as many fields as the array has entries; the missing ones keep their empty
	 * defaults.
	 */
	public LanguagePackInfo(String[] szInfo)
	{
		if(szInfo.length>DP_PACKAGENAME)
			m_szPackageName = szInfo[DP_PACKAGENAME];
		if(szInfo.length>DP_LANGUAGECODE)
			m_szLanguageCode = szInfo[DP_LANGUAGECODE];
		if(szInfo.length>DP_VARIANT)
			m_szVariant = szInfo[DP_VARIANT];
		if(szInfo.length>DP_VOICENAME)
			m_szName = szInfo[DP_VOICENAME];
		if(szInfo.length>DP_MARKETURI)
			m_szMarketUri = szInfo[DP_MARKETURI];
		if(szInfo.length>DP_NEEDENGINEVERSION)
			m_szNeedEngineVersion = szInfo[DP_NEEDENGINEVERSION];
		if(szInfo.length>DP_LOCATIONFOLDER)
			m_szLocationFolder = szInfo[DP_LOCATIONFOLDER];
	}
	
	static LanguagePackInfo TokenizeLanguageInfo( String szInputText )
	{
		final String tab = "\t";
		final String[] szTemp = { "", "", "", "", "", "", "" };
		LanguagePackInfo LangInfo = new LanguagePackInfo( szTemp );
		
		// StringTokenizer returns no empty tokens, so two adjacent tabs act as one and every later
		// field shifts one slot left; absent trailing fields stay "".
		StringTokenizer strToken = new StringTokenizer(szInputText, tab );
		
		if( strToken.hasMoreTokens() )
			LangInfo.m_szPackageName = strToken.nextToken();
		if( strToken.hasMoreTokens() )
			LangInfo.m_szLanguageCode = strToken.nextToken();
		// The line is UpdateManager's downloadable list entry: package, language, voice type,
		// variant, version, store app id and voice name; the app id gives the market URI.
		if( strToken.hasMoreTokens() )
			strToken.nextToken();
		if( strToken.hasMoreTokens() )
			LangInfo.m_szVariant = strToken.nextToken();	
		if( strToken.hasMoreTokens() )
			LangInfo.m_szVersion = strToken.nextToken();
		if( strToken.hasMoreTokens() )
			LangInfo.m_szMarketUri = DownloadableInfo.marketUri( strToken.nextToken() );
		if( strToken.hasMoreTokens() )
			LangInfo.m_szName = strToken.nextToken();
		
		return LangInfo;
	}
	
	static boolean checkDownloadable( Context context, LanguagePackInfo langInfo )
	{
		boolean bResult = false;
		if( langInfo.m_szMarketUri.equals("null") || langInfo.m_szMarketUri.equals(""))
			return bResult;
		
		bResult = true;
		
		int iResult_System = 0;
		// The variant is a type letter plus a two-digit number, so "x01" gives type "x" and number
		// 1, and the language code is "lll-CCC". A shorter variant or code makes substring throw,
		// and non-digits make parseInt throw, before any preference is read.
		int iVoiceNum = Integer.parseInt( langInfo.m_szVariant.substring(1,3) );
		
		String szVoiceType = langInfo.getVariant().substring(0,1);
		String szLnaguage = langInfo.getLanguageCode().substring( 0, 3 );
		String szCountry = langInfo.getLanguageCode().substring( 4, 7 );
	
		boolean bUCVoice = LanguageData.IsUCVoice(szVoiceType);
		boolean bSVOXVoice = LanguageData.IsSVOXVoice(szVoiceType);

		SharedPreferences prvPref_StubList = context.getSharedPreferences("SMT_STUB_CHECKLIST", Context.MODE_PRIVATE);
		// Keyed by package name; a missing key reads as "0", so only packages with a stored flag
		// that is neither "0" nor empty get past here.
		String szStubState = prvPref_StubList.getString(langInfo.getPackageName(), "0");
		if(szStubState.equals("0") || szStubState.equals(""))
		{
			bResult = false;
			return bResult;
		}
		
		// SVOX types query the SVOX engine, and if it is not valid the result stays 0; all other
		// types query EngineManager.
		if( LanguageData.IsSVOXVoice(szVoiceType) )
		{
			SvoxTTS svox = new SvoxTTS(context);
			
			if(svox!=null)
			{
				if( svox.IsValid() )
				{
					iResult_System = svox.getIsLanguageAvailable( "/system/tts/lang_SVOXP", szLnaguage, szCountry, szVoiceType, iVoiceNum );
				}
			}
		}
		else
		{
			SmtTTS EM = new SmtTTS();
			
			iResult_System = EM.getIsLanguageAvailable( "/system/tts/lang_SMT", szLnaguage, szCountry, szVoiceType, iVoiceNum, 0 );
		}
		
		// A result of 0 from either engine rejects the pack; any other value leaves it
		// downloadable.
		if( iResult_System == 0 )
		{
			bResult = false;
		}
		
		return bResult;
	}
}
