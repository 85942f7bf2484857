package com.samsung.SMT.gui.lpd;

import android.content.Context;
import android.widget.RadioButton;

import androidx.preference.Preference;

import androidx.preference.PreferenceViewHolder;

public class VoicePreference extends Preference {
    public RadioButton radioButton;

    /**
     * Built with no attributes.
     */
    protected VoicePreference(Context context) {
        super(context, null);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.setDividerAllowedAbove(false);
        RadioButton radioButton = (RadioButton) holder.findViewById(2131296844);
        this.radioButton = radioButton;
        // Every bind resets the button to unchecked, so a checked state must be applied after
        // binding.
        radioButton.setChecked(false);
        this.radioButton.setBackground(null);
    }
}
