package com.samsung.SMT.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.preference.Preference;

import com.samsung.SMT.R;

import com.samsung.SMT.ref.LangGroup;
import com.samsung.SMT.ref.VoiceEntry;

import androidx.preference.PreferenceViewHolder;

import java.util.ArrayList;
import java.util.Vector;

public class LanguagePreference extends Preference {
    public Context context;
    public AlertDialog languageDialog;
    public RadioButton radioButton;
    public boolean checked;
    public LangGroup voiceRegistry;

    public LanguagePreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        ArrayList<VoiceEntry> voices;
        super.onBindViewHolder(holder);
        holder.setDividerAllowedAbove(false);
        this.radioButton = (RadioButton) holder.findViewById(R.id.language_radio);
        // The checked state is reapplied on every bind, because bound views can be reused for
        // other rows.
        this.radioButton.setChecked(this.checked);
        this.radioButton.setBackground(null);
        View expandButton = (ImageView) holder.findViewById(R.id.language_expand_arrow);
        View expandLayout = (LinearLayout) holder.findViewById(R.id.language_expand_area);
        // voiceRegistry must be set before binding, or the synchronized block throws.
        // Entries are copied under the group's lock, so the count below comes from one pass,
        // provided writers lock the same object.
        synchronized (this.voiceRegistry) {
            voices = new ArrayList<>();
            for (Vector<VoiceEntry> ofType : this.voiceRegistry.voices.values()) {
                for (VoiceEntry voiceEntry : ofType) {
                    if (voiceEntry.hasFlag(10)) {
                        voices.add(voiceEntry);
                    }
                }
            }
        }
        // Expand controls appear only for two or more flag-10 voices. With zero or one, the button
        // is disabled and the layout is hidden.
        if (voices.size() > 1) {
            expandButton.setEnabled(true);
            expandButton.setFocusable(true);
            expandButton.setClickable(true);
            // This uses the separate context field, which must also be set before binding.
            expandButton.setContentDescription(this.context.getString(R.string.expand_description));
            expandButton.setOnClickListener(v -> VoiceSettingFragment.toggleVoices(this));
            expandLayout.setVisibility(View.VISIBLE);
        } else {
            expandButton.setEnabled(false);
            expandLayout.setVisibility(View.GONE);
        }
    }
}
