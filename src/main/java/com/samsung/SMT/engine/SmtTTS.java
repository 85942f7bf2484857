package com.samsung.SMT.engine;

import android.content.Context;

import com.samsung.SMT.ref.Language;
import com.samsung.SMT.ref.LanguageData;
import com.samsung.SMT.ref.LanguageData.eVOICE_TYPE;
import com.samsung.SMT.ref.VoiceDataInfo;
import com.samsung.SMT.util.CFile;
import com.samsung.SMT.util.CHelper;
import com.samsung.SMT.util.CString;
import com.samsung.SMT.util.LocaleHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Properties;

/**
 * The SMT engine wrapper (the oldest files call it EngineManager). It knows a voice by its data
 * files in a voice folder (the data or the system folder): smt_[ll]_[CC]_[variant] with the
 * endings qs, cfg, dt and am, as CheckVoiceData names them, e.g. smt_ko_KR_f01.qs. The cfg may
 * hold a line version=N. No native code is declared for it.
 */
public class SmtTTS
{
	private static final SmtTTS INSTANCE = new SmtTTS();

	/** The file types every voice needs. */
	private static final EnumSet<VoiceDataInfo.eFileType> VOICE_FILES = EnumSet.of(
			VoiceDataInfo.eFileType.QS, VoiceDataInfo.eFileType.CFG,
			VoiceDataInfo.eFileType.DT, VoiceDataInfo.eFileType.AM);

	private Context mContext = null;

	public static SmtTTS get()
	{
		return INSTANCE;
	}

	public void init(Context context)
	{
		mContext = context;
	}

	/** True once init gave it the app. */
	public boolean isLoaded()
	{
		return mContext != null;
	}

	/** The app's version code; 0 before init. */
	public int getEngineVersion() throws Exception
	{
		return mContext == null ? 0
				: (int) mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).getLongVersionCode();
	}

	/** Language IDs (e.g. "kor-KOR") that have voice files in the data or the system folder. */
	public ArrayList<String> getSupportList()
	{
		ArrayList<String> list = new ArrayList<String>();
		for (String langID : Language.SUPPORTED_LANGUAGES)
		{
			String prefix = filePrefix(LanguageData.parseLanguage(langID), LanguageData.parseCountry(langID), "");
			if (hasFileStartingWith(CHelper.get().SMT_DATA_PATH(), prefix)
					|| hasFileStartingWith(CHelper.get().SMT_SYSTEM_PATH(), prefix))
			{
				list.add(langID);
			}
		}
		return list;
	}

	/**
	 * Language.SMT_LANGUAGE_SUPPORT when every file of the voice is in the folder;
	 * SMT_LANGUAGE_DEPRECATED (skip this number) when a higher number of the type is there;
	 * SMT_LANGUAGE_NOT_SUPPORT (no further number of the type) otherwise.
	 */
	public int isLanguageAvailable(String dir, String language, String country, eVOICE_TYPE type, int num)
	{
		if (hasVoice(dir, language, country, LanguageData.parseVariant(type, num)))
		{
			return Language.SMT_LANGUAGE_SUPPORT;
		}
		int max = LanguageData.VOICE_SUPPORT_NUM[type.ordinal()][LanguageData.VOICE_NUM_MAX];
		for (int next = num + 1; next <= max; next++)
		{
			if (hasVoice(dir, language, country, LanguageData.parseVariant(type, next)))
			{
				return Language.SMT_LANGUAGE_DEPRECATED;
			}
		}
		return Language.SMT_LANGUAGE_NOT_SUPPORT;
	}

	/**
	 * The old callers' check: SMT_LANGUAGE_SUPPORT when the voice of the type letter (f, m, x, y)
	 * and number has all its files in the folder, else SMT_LANGUAGE_NOT_SUPPORT. The last argument
	 * (normal or dictionary voice) does not change the files.
	 */
	public int getIsLanguageAvailable(String dir, String language, String country, String voiceType, int num, int ttsType)
	{
		LanguageData.eVOICE_TYPE type = LanguageData.parseVoiceType(voiceType + "00");
		return type != LanguageData.eVOICE_TYPE.UNKNOWN && hasVoice(dir, language, country, LanguageData.parseVariant(type, num))
				? Language.SMT_LANGUAGE_SUPPORT : Language.SMT_LANGUAGE_NOT_SUPPORT;
	}

	/** The version=N line of the voice's cfg, or -1. */
	public int loadDBVersion(String dir, String language, String country, eVOICE_TYPE type, int num)
	{
		File cfg = new File(dir, loadDBName(dir, language, country, type, num) + ".cfg");
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(cfg))
		{
			properties.load(in);
			return Integer.parseInt(properties.getProperty("version", "-1").trim());
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	/** The voice's file name without its ending, e.g. smt_ko_KR_f01. */
	public String loadDBName(String dir, String language, String country, eVOICE_TYPE type, int num)
	{
		return filePrefix(language, country, LanguageData.parseVariant(type, num));
	}

	/**
	 * The variant of the best voice of the language found in the data or the system folder: a
	 * high-quality type first, then the types in their order, lowest number first. "" if none.
	 */
	public String getFlagshipVoice(String language, String country)
	{
		String found = "";
		for (eVOICE_TYPE type : eVOICE_TYPE.values())
		{
			int[] range = LanguageData.VOICE_SUPPORT_NUM[type.ordinal()];
			for (int num = range[LanguageData.VOICE_NUM_MIN]; num <= range[LanguageData.VOICE_NUM_MAX]; num++)
			{
				String variant = LanguageData.parseVariant(type, num);
				if (hasVoice(CHelper.get().SMT_DATA_PATH(), language, country, variant)
						|| hasVoice(CHelper.get().SMT_SYSTEM_PATH(), language, country, variant))
				{
					if (LanguageData.isHQVoice(type))
					{
						return variant;
					}
					if (found.isEmpty())
					{
						found = variant;
					}
				}
			}
		}
		return found;
	}

	private static String filePrefix(String language, String country, String variant)
	{
		String ll = LocaleHelper.get().convertISOLanguageCodes(language);
		String cc = LocaleHelper.get().convertISOCountryCodes(country);
		return CString.format("smt_%s_%s_%s", ll, cc, variant);
	}

	private static boolean hasVoice(String dir, String language, String country, String variant)
	{
		String prefix = filePrefix(language, country, variant);
		EnumSet<VoiceDataInfo.eFileType> found = EnumSet.noneOf(VoiceDataInfo.eFileType.class);
		String[] names = new File(dir).list(CFile.VDATA_FILTER);
		for (String name : names == null ? new String[0] : names)
		{
			if (name.startsWith(prefix + "."))
			{
				found.add(VoiceDataInfo.parseFileType(name));
			}
		}
		return found.containsAll(VOICE_FILES);
	}

	private static boolean hasFileStartingWith(String dir, String prefix)
	{
		String[] names = new File(dir).list(CFile.VDATA_FILTER);
		for (String name : names == null ? new String[0] : names)
		{
			if (name.startsWith(prefix))
			{
				return true;
			}
		}
		return false;
	}
}
