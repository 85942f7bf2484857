/*
 * Describes one language pack. The constructor fills package name, language code, variant, voice
 * name, market URI, required engine version and location folder from positional fields, and
 * setters later record version, installed flag, stub result, install state and a DB file list.
 * Fields absent from the input keep empty strings. The version is kept as both an int and a
 * string, and the setVersion overloads keep the two forms in step.
 */
package com.samsung.SMT.ref;

import com.samsung.SMT.mgr.StubMgr;

import java.util.ArrayList;

public class LanguagePackInfo 
{
	// Language Pack Table Field.
	public final static int DP_PACKAGENAME      = 0;
	/**
	 * Column positions into the constructor's fields array; DP_VOICENAME fills the value that
	 * getName returns.
	 */
	public final static int DP_LANGUAGECODE     = 1;
	public final static int DP_VARIANT          = 2;
	public final static int DP_VOICENAME        = 3;
	public final static int DP_MARKETURI        = 4;
	public final static int DP_NEEDENGINEVERSION= 5;
	public final static int DP_LOCATIONFOLDER   = 6;
	
	private int    miVersion;
	
	private String mVersion;
	private String mPackageName;		
	private String mLanguageCode;
	private String mVariant;
	private String mName;
	private String mMarketUri;
	private String mNeedEngineVersion;	
	private String mLocationFolder;
	
	private boolean	mIsInstalled;
		
	private ArrayList		m_arrDBFileList = null;
	private StubMgr.StubInfoBus.eSTUB_RESULT		mStubResult;
	private Language.eLANGUAGE_STATE	mInstallState;
	
	
	/**
	 * Reads each field only when the array is long enough, so {"pkg", "eng-USA"} sets package and
	 * language code and leaves the rest empty; a null array throws at fields.length.
	 */
	public LanguagePackInfo(String[] fields) 
	{
		// Before any setVersion call the int form is -1 while the string form is empty, so the two
		// getters disagree until a version is set.
		this.miVersion   = -1;		
		this.mVersion 	 = "";
		this.mPackageName= "";
		this.mLanguageCode="";
		this.mVariant    = "";
		this.mName 		 = "";
		this.mMarketUri  = "";
		this.mNeedEngineVersion = "";
		this.mLocationFolder 	= "";
		this.mIsInstalled 		= false;
		
		this.m_arrDBFileList    = null;				
		this.mStubResult		= StubMgr.StubInfoBus.eSTUB_RESULT.NO_ITEM;
		this.mInstallState		= Language.eLANGUAGE_STATE.NOT_INSTALL;		
				
		if (fields.length > 0) 
			mPackageName     = fields[DP_PACKAGENAME];
		if (fields.length > 1) 
			mLanguageCode    = fields[DP_LANGUAGECODE];
		if (fields.length > 2) 
			mVariant         = fields[DP_VARIANT];
		if (fields.length > 3) 
			mName            = fields[DP_VOICENAME];
		if (fields.length > 4) 
			mMarketUri       = fields[DP_MARKETURI];
		if (fields.length > 5) 
			mNeedEngineVersion = fields[DP_NEEDENGINEVERSION];
		if( fields.length > 6 )         
			mLocationFolder = fields[DP_LOCATIONFOLDER];
	}

	
	public ArrayList getDBFileList() {
		return m_arrDBFileList;
	}
	
	public Language.eLANGUAGE_STATE getInstallState() {
		return mInstallState;
	}
	
	public String getLanguageCode() {
		return mLanguageCode;
	}

	public String getMarketUri() {
		return mMarketUri;
	}

	public String getName() {
		return mName;
	}
	public String getNeedEngineVersion() {
		return mNeedEngineVersion;
	}
	public String getPackageName() {
		return mPackageName;
	}
	
	public StubMgr.StubInfoBus.eSTUB_RESULT getStubResult() {
		return mStubResult;
	}
	
	public String getVariant() {
		return mVariant;
	}
	
	public String getVersion() {
		return mVersion;
	}
	
	public int getVersionInt() {
		return this.miVersion;
	}
	
	public boolean isInstalled() {
		return mIsInstalled;
	}
	
	
	
	public void setDBFileList(ArrayList arrDBFiles) {
		this.m_arrDBFileList = arrDBFiles;
	}

	public void setInstallState(Language.eLANGUAGE_STATE installState) {
		this.mInstallState = installState;
	}

	public void setInstalled(boolean isInstalled) {
		this.mIsInstalled = isInstalled;
	}

	public void setNeedEngineVersion(String needEngineVersion) {
		this.mNeedEngineVersion = needEngineVersion;
	}

	public void setStubResult(StubMgr.StubInfoBus.eSTUB_RESULT stubInstallResult) {
		this.mStubResult = stubInstallResult;
	}

	public void setVersion(int version) {
		this.miVersion = version; 
		try{
			this.mVersion = Integer.toString( this.miVersion );
		}
		catch( Exception e ){
			this.miVersion = -1;
			this.mVersion = "-1";
		}
	}
	
	/**
	 * Parses the string into the int form, so "12" gives 12 and "12"; on failure, e.g. "abc" or
	 * null, both forms become -1 and "-1".
	 */
	public void setVersion( String version ){
		this.mVersion = version;
		try{
			this.miVersion = Integer.parseInt(version);
		}
		catch( Exception e ){
			this.miVersion = -1;
			this.mVersion = "-1";
		}
	}
	
}
