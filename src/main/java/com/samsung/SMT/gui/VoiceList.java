/*
 * Activity that hosts VoiceSettingFragment: it sets the settings layout and places a new fragment
 * into its content frame in one committed transaction.
 */
package com.samsung.SMT.gui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.SMT.R;

public class VoiceList extends androidx.appcompat.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_main);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        VoiceSettingFragment fragment = new VoiceSettingFragment();
        // replace, not add, so whatever fragment the frame already holds, including one restored
        // after recreation, is swapped for the new one.
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.commit();
    }
}
