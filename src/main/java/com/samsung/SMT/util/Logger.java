package com.samsung.SMT.util;

import android.util.Log;

/**
 * Logger of the codec and the middle update manager: printf-style lines by level, and plain lines
 * through the shared instance.
 */
public class Logger
{
	public enum Level
	{
		DEBUG, WARN, ERROR
	}

	private static final Logger INSTANCE = new Logger();

	public static Logger getInstance()
	{
		return INSTANCE;
	}

	public static void log(Level level, String format, Object... args)
	{
		Log.println(level == Level.ERROR ? Log.ERROR : level == Level.WARN ? Log.WARN : Log.DEBUG,
				CHelper.TAG, CString.format(format, args));
	}

	public static void error(String format, Object... args)
	{
		log(Level.ERROR, format, args);
	}

	public static void warn(String format, Object... args)
	{
		log(Level.WARN, format, args);
	}

	public void log(String message)
	{
		Log.d(CHelper.TAG, message);
	}

	public void debug(String message)
	{
		Log.d(CHelper.TAG, message);
	}
}
