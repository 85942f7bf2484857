/*
 * Answers its caller with RESULT_OK and an intent carrying the engine name and the path of its
 * native library under the app's data directory, then finishes without showing anything.
 */
package com.samsung.SMT;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SMT extends Activity
{
    private static final String ENGINE_NAME = "SMT";
    private static final String SO_FILE = "/data/data/com.samsung.SMT/lib/libttssmt.so";
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        Intent checkIntent = new Intent();
        checkIntent.putExtra("nativelib", SO_FILE);
        checkIntent.putExtra("name", ENGINE_NAME);
        setResult(RESULT_OK, checkIntent);
        finish();
    }
}
