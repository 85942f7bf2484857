package util;

import java.util.Locale;

/**
 * String checks and formatting of the newest version. Formatting uses Locale.US, so digits stay
 * ASCII whatever the device locale is.
 */
public class StringUtils
{
	public static final Locale LOCALE = Locale.US;

	public static String format(String format, Object... args)
	{
		return String.format(LOCALE, format, args);
	}

	public static boolean isEmpty(CharSequence text)
	{
		return text == null || text.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence text)
	{
		return !isEmpty(text);
	}

	/** True when the text holds at least one character that is not white space. */
	public static boolean hasText(CharSequence text)
	{
		return isNotEmpty(text) && text.toString().trim().length() > 0;
	}
}
