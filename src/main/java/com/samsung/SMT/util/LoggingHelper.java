/*
 * Reports feature usage by broadcasting a survey intent to the context provider package. init must
 * supply a Context first. Each insertLog call then checks the survey-mode floating feature flag
 * and, only when it reads TRUE, sends the app id and one ST feature code as ContentValues. get()
 * returns the shared instance.
 */
package com.samsung.SMT.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.floatingfeature.SFloatingFeature;

public class LoggingHelper
{

    /**
     * These codes are passed to insertLog as the feature value of the broadcast.
     */
    public static final String LOGING_FEATURE_LOAD_LANGUAGE = "ST01";
    public static final String LOGING_FEATURE_SYNTHESIZE_SMT = "ST02";
    public static final String LOGING_FEATURE_SYNTHESIZE_SVOX = "ST03";
    public static final String LOGING_FEATURE_NOTICE_POPUP = "ST04";
    public static final String LOGING_FEATURE_CHECK_SERVER = "ST05";
    public static final String LOGING_FEATURE_TRY_TO_DOWNLOAD = "ST06";
    public static final String LOGING_FEATURE_TRY_TO_UPDATE_ENGINE = "ST07";
    public static final String LOGING_FEATURE_SYNTHESIZE_SERVER = "ST08";


    public static final String LOGING_FEATURE_START = "ST00";

    // Static Variable
	private static volatile LoggingHelper mInstance = null;

    Context context;

    public static LoggingHelper get()
    {
        if ( mInstance == null )
        {
            synchronized ("SamsungTTS")
            {
                if ( mInstance == null )
                {
                    mInstance = new LoggingHelper();
                }
            }
        }
        return ( mInstance );
    }

    public void init(Context context)
    {
        this.context = context;
    }

    public void insertLog(final String feature)
    {
        // Without a Context from init nothing can be broadcast, so the call is dropped silently.
        if( context == null )
        {
            return;
        }

        SFloatingFeature rb = SFloatingFeature.getInstance();
        // Comparing from the literal side treats a null flag the same as any value other than
        // TRUE.
        if (!"TRUE".equals(rb.getString("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE")))
        {
            return;
        }

        try
        {
            ContentValues values = new ContentValues();
            values.put("app_id", "com.samsung.SMT");
            values.put("feature", feature);

            Intent intent = new Intent();
            intent.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
            intent.putExtra("data", values);
            // Setting the package means only components of that package receive the broadcast.
            intent.setPackage("com.samsung.android.providers.context");

            context.sendBroadcast(intent);
        }
        catch(Exception e)
        {
          // Failures while sending are printed and not rethrown.
          e.printStackTrace();
        }
    }



}
