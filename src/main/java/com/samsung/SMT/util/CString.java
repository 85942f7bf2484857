/*
 * Null-tolerant string helpers: formatting in the US locale that falls back to the raw pattern
 * when it fails, and emptiness tests, where isEmpty rejects null but isValid and isNullorEmpty
 * accept it.
 */
package com.samsung.SMT.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class CString
{
	private static final Locale LOCALE 	= Locale.US;
	private static final String TAG 	= CHelper.TAG;
	private static final String EMPTY 	= "";

	public static String format(String format, Object... args)
	{
		String result = format;

		try
		{
			// A formatting error, for example "%d" given a String, returns the format unchanged,
			// and that is null when the format was null.
			result =  String.format(LOCALE, format == null ? EMPTY : format, args);
		}
		catch(RuntimeException e)
		{
			Log.w(TAG, String.format(LOCALE, "format error. reason=%s, format=%s", e.getMessage(), format));
		}

		return result;
	}

	public static boolean isEmpty(String msg)
	{
		if (msg == null)
		{
			throw new IllegalArgumentException("CString::isEmpty - input is null.");
		}

		return TextUtils.isEmpty(msg);
	}

	public static boolean isNullorEmpty(String msg)
	{
		return (isValid(msg) == false);
	}

	public static boolean isValid(String msg)
	{
		return (msg != null && TextUtils.isEmpty(msg) == false);
	}
}
