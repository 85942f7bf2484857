package com.samsung.SMT.util;

import android.util.Log;

/**
 * Log lines of the middle version, printf-style under CHelper.TAG. A level names the kind of
 * line: T for traces (stack dumps, latency), D for debug detail.
 */
public class CLog
{
	public enum eLEVEL
	{
		T, D
	}

	public static void d(String format, Object... args)
	{
		Log.d(CHelper.TAG, CString.format(format, args));
	}

	public static void d(eLEVEL level, String format, Object... args)
	{
		Log.d(CHelper.TAG, "[" + level + "] " + CString.format(format, args));
	}

	public static void e(String format, Object... args)
	{
		Log.e(CHelper.TAG, CString.format(format, args));
	}

	public static void e(eLEVEL level, String format, Object... args)
	{
		Log.e(CHelper.TAG, "[" + level + "] " + CString.format(format, args));
	}

	public static void i(String format, Object... args)
	{
		Log.i(CHelper.TAG, CString.format(format, args));
	}
}
