/*
 * Holds the voices of one language, kept in six vectors keyed by a one-letter voice-type code.
 * VOICE_TYPE fixes the order of those vectors, so a flat language-wide index counts all f voices
 * first, then m, x, y, l and z. The index methods convert between that flat index, a position
 * inside one type and a position among one gender. CheckLanguage matches a requested locale and
 * voice against this data and reads the Locale, so setLangID or setLocale must run first.
 */
package com.samsung.SMT;

import android.preference.ListPreference;

import java.util.Locale;
import java.util.Vector;

public class LanguageData 
{
	// Quality Type
	static final String SMT_VOICE_QUALITY_SD          = "SD";
	static final String SMT_VOICE_QUALITY_MD		  = "MD";
	static final String SMT_VOICE_QUALITY_HD		  = "HD";
	// Voice Type
	static final String SMT_VOICE_MALE				  = "m";
	static final String SMT_VOICE_FEMALE			  = "f";
	static final String SMT_VOICE_MALE_UC			  = "y";
	static final String SMT_VOICE_FEMALE_UC		      = "x";
	static final String SMT_VOICE_MALE_SVOX			  = "z";
	static final String SMT_VOICE_FEMALE_SVOX		  = "l";
	
	/**
	 * This order defines the flat index used by all the counting methods.
	 */
	static final String[] VOICE_TYPE = { SMT_VOICE_FEMALE, SMT_VOICE_MALE, SMT_VOICE_FEMALE_UC, SMT_VOICE_MALE_UC, SMT_VOICE_FEMALE_SVOX, SMT_VOICE_MALE_SVOX };
	
	private Vector<VoiceInfo> m_vecVoiceInfo_F = new Vector<VoiceInfo>();
	private Vector<VoiceInfo> m_vecVoiceInfo_M = new Vector<VoiceInfo>();
	
	private Vector<VoiceInfo> m_vecVoiceInfo_X = new Vector<VoiceInfo>();
	private Vector<VoiceInfo> m_vecVoiceInfo_Y = new Vector<VoiceInfo>();
	
	private Vector<VoiceInfo> m_vecVoiceInfo_L = new Vector<VoiceInfo>();
	private Vector<VoiceInfo> m_vecVoiceInfo_Z = new Vector<VoiceInfo>();
	
	private String m_HQVoiceInfo = "";
	private volatile String m_szLanguageID = "";
	
	private volatile Locale m_Locale = null;	
	private volatile boolean m_bNotInstall = false;
	private ListPreference m_prefLanguage = null;
	
	class VoiceInfo
	{
		private String mLocation = "";
		private int mNum = 0;
		private String mName = "";
		private String mQuality = "";
		
		public VoiceInfo(String location, int num, String name, String quality)
		{
			mLocation = location;
			mNum = num;
			mName = name;
			mQuality = quality;
		}
		
		public String getLocation()
		{
			return mLocation;
		}
		
		public String getName()
		{
			return mName;
		}
		
		public int getNum()
		{
			return mNum;
		}
		
		public String getQuality()
		{
			return mQuality;
		}
	}
	
	/**
	 * A code outside the six constants yields null, so every caller must pass one of them.
	 */
	private Vector<VoiceInfo> getVoice( String szVoiceType )
	{
		return szVoiceType.equals(SMT_VOICE_FEMALE)			? m_vecVoiceInfo_F 
			 : szVoiceType.equals(SMT_VOICE_MALE)			? m_vecVoiceInfo_M
			 : szVoiceType.equals(SMT_VOICE_FEMALE_UC)		? m_vecVoiceInfo_X
			 : szVoiceType.equals(SMT_VOICE_MALE_UC)		? m_vecVoiceInfo_Y
			 : szVoiceType.equals(SMT_VOICE_FEMALE_SVOX)	? m_vecVoiceInfo_L 
			 : szVoiceType.equals(SMT_VOICE_MALE_SVOX)		? m_vecVoiceInfo_Z
			 : null;
	}

	/**
	 * Only the first call that finds the value empty stores it and returns true; later calls
	 * return false and keep the stored value.
	 */
	public boolean setHQVoiceInfo(String szHQVoice)
	{
		boolean bSet = false;
		if( m_HQVoiceInfo.equals("") )
		{
			m_HQVoiceInfo = szHQVoice;
			bSet = true;
		}
		return bSet;
	}
	
	public String getHQVoiceInfo()
	{
		return m_HQVoiceInfo;
	}
	
	/**
	 * HQ means the UC or SVOX codes; IsSMTVoice covers f, m, x and y, so only the SVOX codes fall
	 * outside it.
	 */
	static boolean IsHQVoice( String szVoiceType )
	{
		return szVoiceType.equals(SMT_VOICE_FEMALE_UC) ||
			   szVoiceType.equals(SMT_VOICE_MALE_UC)   ||
			   szVoiceType.equals(SMT_VOICE_FEMALE_SVOX) ||
			   szVoiceType.equals(SMT_VOICE_MALE_SVOX);
	}
	
	static boolean IsSVOXVoice( String szVoiceType )
	{
		return szVoiceType.equals(SMT_VOICE_FEMALE_SVOX) ||
			   szVoiceType.equals(SMT_VOICE_MALE_SVOX);
	}
	
	/** The SVOX voices run only with a licence. */
	static boolean needsLicense( String szVoiceType )
	{
		return IsSVOXVoice(szVoiceType);
	}

	/** The voice type letter of a variant: "x" of "x01". */
	String getVariantPrefix( String szVariant )
	{
		return szVariant.substring(0, 1);
	}

	/** The voice number of a variant: 1 of "x01". */
	int getVariantNumber( String szVariant )
	{
		return Integer.parseInt(szVariant.substring(1));
	}

	static boolean IsFemaleVoice( String szVoiceType )
	{
		return szVoiceType.equals(SMT_VOICE_FEMALE) ||
			   szVoiceType.equals(SMT_VOICE_FEMALE_UC)   ||
			   szVoiceType.equals(SMT_VOICE_FEMALE_SVOX);
	}
	
	static boolean IsPMVoice( String szVoiceType )
	{
		return szVoiceType.equals(SMT_VOICE_FEMALE) ||
			   szVoiceType.equals(SMT_VOICE_MALE);
	}
	
	static boolean IsUCVoice( String szVoiceType )
	{
		return szVoiceType.equals( SMT_VOICE_FEMALE_UC ) ||  szVoiceType.equals( SMT_VOICE_MALE_UC );
	}
	
	static boolean IsSMTVoice( String szVoiceType )
	{
		return IsPMVoice(szVoiceType) || IsUCVoice(szVoiceType);
	}
	
	/**
	 * Expects an "lll-CCC" ID of at least seven characters: "eng-USA" gives language "eng" and
	 * country "USA". A shorter non-empty ID makes substring throw, and an empty one leaves the
	 * Locale as it was.
	 */
	public void setLangID( String szInput )
	{
		m_szLanguageID = szInput;
		if(m_szLanguageID.equals("") == false)
		{
			this.setLocale(new Locale(m_szLanguageID.substring(0, 3), m_szLanguageID.substring(4, 7)));
		}
	}
	
	public void addVoice( String szVoiceType, int number, String szLocation, String szVoiceName, String szQuality)
	{
		getVoice(szVoiceType).add(new VoiceInfo( szLocation, number, szVoiceName, szQuality ));
	}
	
	public String getLangID()
	{
		return m_szLanguageID;
	}
	
	public void setLocale( Locale LanguagePackLocale )
	{
		m_Locale = LanguagePackLocale;
	}
	
	public Locale getLocale()
	{
		return m_Locale;
	}
	
	public void setNotInstall( boolean bNotInstall )
	{
		m_bNotInstall = bNotInstall;
	}

	public boolean IsNotInstall()
	{
		return m_bNotInstall;
	}
	
	public void setPreference( ListPreference prefLanguage )
	{
		m_prefLanguage = prefLanguage;
	}
	
	public ListPreference getPreference()
	{
		return m_prefLanguage;
	}
	
	public int getVoiceCount( String szVoiceType )
	{
		return getVoice(szVoiceType).size();
	}
	
	public int getVoiceTotalCount()
	{
		int nCount = 0;
		for(String szVoiceType:VOICE_TYPE)
			nCount += getVoice(szVoiceType).size();
		return nCount;
	}
	
	/**
	 * The index is a position inside one type; an out-of-range index returns 0, the same value as
	 * a voice numbered 0.
	 */
	public int getVoiceNum( String szVoiceType, int index )
	{
		int iResult = 0;
		
		if( index < getVoiceCount(szVoiceType) )
			iResult = getVoice(szVoiceType).get(index).getNum();

		return iResult;
	}
	
	/**
	 * Adds type sizes until the running total passes the index. With f=2, m=1, x=3 and index 3:
	 * 2>3 no, 3>3 no, 6>3 yes, so "x". An index past the total falls back to "f".
	 */
	public String getVoiceType( int voiceIndex )
	{
		int nWeight = 0;
		String szVoiceType = SMT_VOICE_FEMALE;
		for(String voice:VOICE_TYPE)
		{
			if(getVoice(voice).size()+nWeight>voiceIndex)
			{
				szVoiceType = voice;
				break;
			}
			nWeight += getVoice(voice).size();
		}

		return szVoiceType;
	}
	
	/**
	 * Subtracts the sizes of earlier types: with the counts above, ("x", 4) gives 1. A flat index
	 * lying before the type is clamped to 0.
	 */
	public int getVoiceIndexOfVoiceType( String szVoiceType, int voiceIndex )
	{
		int nWeight = 0;
		int nResult;
		
		for(String voice:VOICE_TYPE)
		{
			if(voice.equals( szVoiceType )!=true){
				nWeight += getVoice(voice).size() ;
				continue;
			}
			nResult = voiceIndex - nWeight;

			if( nResult < 0 )
			{
				nResult = 0;
			}
			return nResult;
		}

		// unknown voice type: total count of all voices
		return nWeight;
	}
	
	/**
	 * Inverse of getVoiceIndexOfVoiceType: ("x", 1) with f=2 and m=1 gives 2+1+1 = 4. An unknown
	 * type returns the total count.
	 */
	public int getVoiceIndexOfLanguage( String unionVoiceType, int voiceIndex )
	{
		int nWeight = 0;
		
		for(String voice:VOICE_TYPE)
		{
			if(voice.equals( unionVoiceType )==true)
			{
				nWeight += voiceIndex;
				break;
			}
			nWeight += getVoice(voice).size() ;
		}

		return nWeight;
	}
	
	/**
	 * The break leaves only the inner loop, so a name found under several types reports the last
	 * of them; no match gives "f".
	 */
	public String getVoiceTypeByName( String szName )
	{
		String szVoiceType = SMT_VOICE_FEMALE;
		for(String voice:VOICE_TYPE)
		{
			for( int i = 0; i < getVoice(voice).size(); i++)
			{
				if( getVoice(voice).get(i).getName().equals( szName ) )
				{
					szVoiceType = voice;
					break;
				}
			}
		}
		
		return szVoiceType;
	}
	
	/**
	 * Returns the position within the matching type, not the flat index; the last matching type
	 * wins, and no match gives 0.
	 */
	public int getVoiceIndexByName( String szName )
	{
		int index = 0;
		
		for(String voice:VOICE_TYPE)
		{
			for( int i = 0; i < getVoice(voice).size(); i++ )
			{
				if( getVoice(voice).get(i).getName().equals( szName ) )
				{
					index = i;
					break;
				}
			}
		}		
		
		return index;
	}
	
	/**
	 * Counts the earlier types of the same gender plus the position inside the voice's own type.
	 * With f=2, m=1, x=3, ("x", 3) adds 2 for f, skips m and adds 0 for x, giving 2.
	 */
	public int getVoiceIndexOfGender( String szVoiceType, int index )
	{
		int nWeight = 0;
		
		boolean bIsFemale = LanguageData.IsFemaleVoice(szVoiceType);
		for(String voice:VOICE_TYPE)
		{
			if( voice.equals( szVoiceType ) )
			{
				nWeight += getVoiceIndexOfVoiceType( szVoiceType, index );
				break;
			}
			
			// same gender
			if( LanguageData.IsFemaleVoice(voice) == bIsFemale )
				nWeight += getVoice(voice).size();
		}
		
		return nWeight;
	}
	
	/**
	 * Matches by stored voice number, not by position; the first match wins and "" means none.
	 * getName and getQuality work the same way.
	 */
	public String getLocation( String szVoiceType, int iVoiceNum )
	{
		String szResult = "";
		for( int i = 0; i < getVoiceCount(szVoiceType); i++ )
		{
			if( getVoiceNum(szVoiceType, i) == iVoiceNum )
			{
				szResult = getVoice(szVoiceType).get(i).getLocation();
				break;
			}
		}
		
		return szResult;
	}
	
	public String getName( String szVoiceType, int iVoiceNum )
	{
		String szResult = "";
		for( int i = 0; i < getVoiceCount(szVoiceType); i++ )
		{
			if( getVoiceNum(szVoiceType, i) == iVoiceNum )
			{
				szResult = getVoice(szVoiceType).get(i).getName();
				break;
			}
		}
		
		return szResult;
	}
	
	/**
	 * Only the upper bound is checked; an index that is too large yields "".
	 */
	public String getNameByIndex( String szVoiceType, int iVoiceNum )
	{
		String szResult = "";
		if(getVoiceCount(szVoiceType) > iVoiceNum)
			szResult = getVoice(szVoiceType).get(iVoiceNum).getName();	
		
		return szResult;
	}
	
	public String getQuality( String szVoiceType, int iVoiceNum )
	{
		String szResult = "";
		for( int i = 0; i < getVoiceCount(szVoiceType); i++ )
		{
			if( getVoiceNum(szVoiceType, i) ==  iVoiceNum )
			{
				szResult = getVoice(szVoiceType).get(i).getQuality();
				break;
			}
		}
		
		return szResult;
	}
	
	public String getQualityByIndex( String szVoiceType, int iVoiceNum )
	{
		String szResult = "";
		if(getVoiceCount(szVoiceType) > iVoiceNum)
			szResult = getVoice(szVoiceType).get(iVoiceNum).getQuality();	
		
		return szResult;
	}
	
	/**
	 * A language flagged as not installed counts as valid even with no voices.
	 */
	public boolean IsValid()
	{
		return IsNotInstall() || ( getVoiceTotalCount() > 0 );
	}
	
	public boolean IsValidVoice( String szVoiceType, int iNum )
	{
		boolean bResult = false;
		// Keeps the empty variant, which CheckLanguage may pass, away from getVoice.
		if(szVoiceType.equals("")!=true)
		for( int i = 0; i < getVoiceCount(szVoiceType); i++ )
		{
			if( getVoiceNum(szVoiceType, i) == iNum )
			{
				return true;
			}
		}
		
		return bResult;
	}

	// Language Check
	// return value :
	//   2 : Pack, Variant All Available
	//   1 : Pack Available, But Variant Default
	//   0 : Language Available
	//  -1 : Not Installed
	//  -2 : Not Available
	public int CheckLanguage( String szLang, String szCountry, String szVariant, int iVoiceNum )
	{
		// Any language mismatch returns -1. When the country also matches, an exact voice gives 2
		// and an empty variant with any voices gives 1; when only the country differs, both cases
		// give 0. Otherwise the not-installed flag chooses -1 over -2.
		int iResult = -1;
		Locale loc = getLocale();
		
		if(loc.getLanguage().equals(szLang))
		{
			if(loc.getCountry().equals(szCountry))
			{
				if( IsValidVoice( szVariant, iVoiceNum ) )
				{
					iResult = 2;
				}
				else
				{
					if( szVariant.equals("") && getVoiceTotalCount()>0 )
						iResult = 1;
					else if( IsNotInstall() )
						iResult = -1;
					else
						iResult = -2;
				}
			}
			else
			{
				if( IsValidVoice( szVariant, iVoiceNum ) )
				{
					iResult = 0;
				}
				else
				{
					if( szVariant.equals("") && getVoiceTotalCount()>0 )
						iResult = 0;
					else if( IsNotInstall() )
						iResult = -1;
					else
						iResult = -2;
				}
			}
		}
		
		return iResult;
	}

}
