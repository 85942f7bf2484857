/*
 * Broadcast receiver whose onReceive has an empty body, so received intents trigger no action.
 */
package com.samsung.SMT;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver

{

    public void onReceive(Context context, Intent intent)
    {
    }
}
