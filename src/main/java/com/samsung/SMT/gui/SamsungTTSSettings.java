/*
 * Activity that shows GeneralSettingsFragment in fragment_container through the framework fragment
 * manager, not the support one used by the download list activities.
 */
package com.samsung.SMT.gui;

import com.samsung.SMT.GeneralSettingsFragment;
import com.samsung.SMT.R;

import ui.BaseActivity;

public class SamsungTTSSettings extends BaseActivity {
    @Override
    public final void showContent() {
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, new GeneralSettingsFragment()).commit();
    }
}
