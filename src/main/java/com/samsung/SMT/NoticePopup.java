/*
 * Activity that offers to download a high-quality voice for the current language. onCreate reads a
 * [language, country, variant] array from the intent, and initialize chains parsing it, loading
 * downloadable packs from shared preferences and choosing one candidate. If any step fails, it
 * stores a checked status and finishes without showing anything; otherwise a dialog offers the
 * market page. Whenever the user answers, the checkbox state is stored per language under
 * "<id>-NoticePopup Status".
 */
package com.samsung.SMT;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class NoticePopup extends Activity
{
	private SharedPreferences m_oSharedPrefs = null;
	private CheckBox m_checkBox = null;	
	private String m_szLanguageID = "";
	private boolean m_bIsFemale = true;
	int m_SelectedIndex = -1;
	private ArrayList<LanguagePackInfo>m_arrDownloadableList = new ArrayList<LanguagePackInfo>();
	private String m_szLanguage = "";
	private String m_szCountry  = "";
	private String m_szName = "";
	private String m_szGender = "";
	private String m_szUri = "";
	private AlertDialog m_oTextDlg;
	
	private String[] m_currentLanguage;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		
		ThemeManager TM = new ThemeManager();
		if(TM.isWhiteTheme(this))
			setTheme(R.style.Notice_Popup_white);
		else
			setTheme(R.style.Notice_Popup);
		
		m_oSharedPrefs = getSharedPreferences("SamsungTTSSettings", MODE_PRIVATE);
		
		Intent myIntent = getIntent();
		m_currentLanguage = myIntent.getStringArrayExtra("SMT_CURRENT_LANGUAGE");
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android requires window features to be requested before setContentView, which follows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.notice_popup);				
		
		LayoutInflater oInflater = getLayoutInflater();			
		final View oLayout = oInflater.inflate(R.layout.notice_popup_custom_view, null);				
		m_checkBox = (CheckBox)oLayout.findViewById(R.id.noticepopup_checkbox);
		// On failure the checkbox is forced on before saving, so the stored status for this
		// language becomes true; if no ID was parsed, nothing is saved.
		if(initialize() == false)
		{
			m_checkBox.setChecked(true);
			writePopupStatus();
			finish();
			return;
		}
		
		TextView message = (TextView) oLayout.findViewById(R.id.noticepopup_message);		
		String szMessage = String.format(getString(R.string.download_popup_message), String.format("%s (%s)", m_szLanguage, m_szCountry));
		szMessage = String.format("%s\n%s", szMessage, getString(R.string.download_popup_message2));
		message.setText(szMessage);
		
		AlertDialog.Builder builder= new AlertDialog.Builder(this);		
		builder.setCancelable(true).setTitle(getString(R.string.download_popup_title));
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{				
				// finish only schedules the close, so the status write and the market launch below
				// still run.
				finish();
				writePopupStatus();
				GotoDownloadPage();
			}	                   
		});
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{				
				writePopupStatus();
			}	                   
		});
		builder.setView(oLayout);
		
		float scale = getResources().getDisplayMetrics().density;		
		// Adds 10 dp of left padding converted to pixels and rounded: density 2.0 gives 10*2+0.5 =
		// 20.5, which truncates to 20.
		m_checkBox.setPadding(m_checkBox.getPaddingLeft() + (int) (10 * scale + 0.5f),
				m_checkBox.getPaddingTop(),
				m_checkBox.getPaddingRight(),
				m_checkBox.getPaddingBottom());
		
		m_checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				
			}
		});
		
		m_oTextDlg = builder.create(); 
		// Cancel, back and a touch outside all dismiss the dialog, and the activity ends with it.
		m_oTextDlg.setOnDismissListener(new DialogInterface.OnDismissListener() 
		{
			public void onDismiss(DialogInterface oDialogInterface) 
			{				
				finish();
			}
		});
		
		m_oTextDlg.setCanceledOnTouchOutside(true);
		m_oTextDlg.show();
	}
	
	  @Override
		protected void onDestroy() {
			super.onDestroy();
			// Dismisses the dialog so its window does not outlive the activity.
			if ( m_oTextDlg != null ) {
				m_oTextDlg.dismiss();
			}
		}
	
	private boolean initialize()
	{
		// The order matters: parsing sets m_szLanguageID, which loading needs, and
		// short-circuiting keeps getCandidate from reading a null language array.
		return parsingCurrentLanguage() && LoadDownloadListFromPref() && getCandidate();
	} 
	
	private boolean parsingCurrentLanguage()
	{
		boolean bResult = true;
		
		// Only a null or empty array is rejected, yet entries 0 to 2 are read, so a non-empty
		// array needs all three. "eng" and "USA" give the ID "eng-USA", which matches the pack
		// language codes. A variant that is not three characters long keeps the female default.
		if(m_currentLanguage == null || m_currentLanguage.length == 0) {
			bResult = false;
		} else {
			m_szLanguageID = String.format("%s-%s", m_currentLanguage[0], m_currentLanguage[1]);
			if(m_currentLanguage[2].length() == 3) {
				if(LanguageData.IsFemaleVoice(m_currentLanguage[2].substring(0, 1)))
					m_bIsFemale = true;
				else
					m_bIsFemale = false;			
			}
		}
		
		return bResult;
	}
	
	private boolean getCandidate()
	{
		boolean bResult = true;
		LanguagePackInfo languageInfo = null;
		String szVoiceType = "";
		
		Locale loc = new Locale(m_currentLanguage[0], m_currentLanguage[1]);
		
		m_szLanguage = loc.getDisplayLanguage();
		m_szCountry  = loc.getDisplayCountry();	
		
		// Each HQ pack overwrites the candidate, and the loop stops at the first one whose gender
		// matches the preferred one; if none matches, the last HQ pack stays. With [male A, female
		// B], female picks B and male picks A.
		for(int i=0 ; i<m_arrDownloadableList.size() ; ++i) {
			languageInfo =  m_arrDownloadableList.get(i);
						
			String szVariant = languageInfo.getVariant();	
			if(szVariant.length() == 3) {
				szVoiceType = szVariant.substring(0,1);
				if(LanguageData.IsHQVoice(szVoiceType)) {
					m_szName = languageInfo.getName();
					if(LanguageData.IsFemaleVoice(szVoiceType)) {
						m_szGender = getString(R.string.female);
					} else {
						m_szGender = getString(R.string.male);
					}								
					m_szUri = languageInfo.getMarketUri();
					
					if(LanguageData.IsFemaleVoice(szVoiceType) == m_bIsFemale)
						break;
				}				
			}			 
		}
		// Any field left empty, for example when the list has no HQ pack, fails initialization.
		if(	m_szLanguage.equals("") ||
			m_szCountry.equals("") ||
			m_szName.equals("") ||
			m_szGender.equals("") ||			
			m_szUri.equals("")) {
			bResult = false;
		}
		
		return bResult;
	}	
	
	private void writePopupStatus()
	{
		if(m_szLanguageID.equals("") == false)
		{
			SharedPreferences.Editor prefSettingsEditor = m_oSharedPrefs.edit();
			// commit writes synchronously, before the activity goes away.
			prefSettingsEditor.putBoolean(m_szLanguageID+"-NoticePopup Status", m_checkBox.isChecked());
			prefSettingsEditor.commit();
		}
	}
	
	private boolean LoadDownloadListFromPref()
	{
		boolean bResult = false;
		if ( m_szLanguageID.equals ( "" ) == false )
		{
			SharedPreferences DownloadList = getSharedPreferences( "SMT_DOWNLOADABLE_LIST", Context.MODE_PRIVATE );
			m_arrDownloadableList.clear();
			// Entries are stored under indexed keys up to the stored count; empty slots are
			// skipped.
			for(int i=0; i<DownloadList.getInt("BROADCAST_DOWNLOADABLE_LIST_COUNT", 0); i++)
			{
				String szLangInfo = DownloadList.getString("BROADCAST_DOWNLOADABLE_LIST"+i, "");
				if ( szLangInfo.equals( "" ) == false )
				{
					LanguagePackInfo LangInfo = LanguagePackInfo.TokenizeLanguageInfo( szLangInfo );
					// An entry is kept only when its language matches, checkDownloadable passes
					// and its package is absent from the device; getApplicationInfo throws
					// NameNotFoundException for an absent package.
					if ( LangInfo.getLanguageCode().equals( m_szLanguageID ) &&
						 LanguagePackInfo.checkDownloadable( getApplicationContext(), LangInfo ) )
					{
						boolean bInstalled = false;
						try
						{
							getPackageManager().getApplicationInfo( LangInfo.getPackageName(), 0);
							bInstalled = true;
						}
						catch (PackageManager.NameNotFoundException e)
						{
							bInstalled = false;
						}
						if( bInstalled == false )
							m_arrDownloadableList.add(LangInfo);
					}
				}
			}
			
			if(m_arrDownloadableList.size() > 0)
				bResult = true; 
		}
		return bResult; 
	}
	
	private void GotoDownloadPage()
	{
		// The text "null" is treated like an empty URI, as in checkDownloadable. If no activity
		// handles the URI, the exception is caught and nothing opens.
		if (m_szUri.equals("") == false &&
				m_szUri.equals("null") == false)
		{
			try {
				Uri marketUri = Uri.parse(m_szUri);
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
				marketIntent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				startActivity(marketIntent);
				
			} catch (ActivityNotFoundException ex) {
			}
		}		
	}
}
