/*
 * Forwards any launch straight to the DownloadList screen and closes itself, so it never shows a
 * screen of its own.
 */
package com.samsung.SMT.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class InstallVoiceData extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent myIntent = new Intent(this, DownloadList.class);
        startActivity(myIntent);
        finish();
    }
}
