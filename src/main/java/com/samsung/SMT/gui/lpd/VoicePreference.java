/*
 * Preference row with a radio button, whose view it stores in a public field on each bind.
 */
package com.samsung.SMT.gui.lpd;

import android.content.Context;
import android.widget.RadioButton;

import androidx.preference.Preference;

import com.samsung.SMT.R;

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
        this.radioButton = (RadioButton) holder.findViewById(R.id.voice_radio);
        // Every bind resets the button to unchecked with no background, so any checked state has
        // to be set after binding.
        this.radioButton.setChecked(false);
        this.radioButton.setBackground(null);
    }
}
