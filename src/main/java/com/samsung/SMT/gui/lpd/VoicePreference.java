package com.samsung.SMT.gui.lpd;

import android.widget.RadioButton;

import androidx.preference.Preference;

import d0.B_2;

public class VoicePreference extends Preference {
    public RadioButton radioButton;

    /**
     * Built with null context and attributes.
     */
    protected VoicePreference() {
        super(null, null);
    }

    @Override
    public final void m(B_2 holder) {
        super.m(holder);
        holder.p(false);
        RadioButton radioButton = (RadioButton) holder.s(2131296844);
        this.radioButton = radioButton;
        // Every bind resets the button to unchecked, so a checked state must be applied after
        // binding.
        radioButton.setChecked(false);
        this.radioButton.setBackground(null);
    }
}
