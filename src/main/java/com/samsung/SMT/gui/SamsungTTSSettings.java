package com.samsung.SMT.gui;

import androidx.fragment.app.J_2;

import ui.BaseActivity;
import ui.SettingsFragment;

public class SamsungTTSSettings extends BaseActivity {
    @Override
    public final void showContent() {
        J_2 fragmentManager = w();
        // getClass() here only forces a null check, so a null manager throws before the
        // transaction exists.
        fragmentManager.getClass();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
        transaction.g(2131296409, new SettingsFragment());
        transaction.d(false);
    }
}
