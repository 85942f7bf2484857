package com.samsung.SMT.gui;

import com.samsung.SMT.GeneralSettingsFragment;

import ui.BaseActivity;

public class SamsungTTSSettings extends BaseActivity {
    @Override
    public final void showContent() {
        getFragmentManager().beginTransaction().replace(2131296409, new GeneralSettingsFragment()).commit();
    }
}
