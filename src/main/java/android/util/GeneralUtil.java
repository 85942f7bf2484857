/*
 * Device-query helpers whose constructor and every static method throw a RuntimeException
 * unconditionally, so any call at run time fails instead of returning a value.
 */
package android.util;

import android.content.Context;

public class GeneralUtil
{
    GeneralUtil()
    {
        throw new RuntimeException("Stub!");
    }

    public static boolean hasSystemFeature(Context context, String feature)
    {
        throw new RuntimeException("Stub!");
    }

    public static boolean isPhone()
    {
        throw new RuntimeException("Stub!");
    }

    public static boolean isTablet()
    {
        throw new RuntimeException("Stub!");
    }

    public static boolean isVoiceCapable(Context context)
    {
        throw new RuntimeException("Stub!");
    }
}
