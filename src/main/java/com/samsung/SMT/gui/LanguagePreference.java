package com.samsung.SMT.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.preference.Preference;

import com.samsung.SMT.ref.LangGroup;
import com.samsung.SMT.ref.VoiceEntry;

import androidx.preference.PreferenceViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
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
        ArrayList arrayList;
        super.onBindViewHolder(holder);
        holder.setDividerAllowedAbove(false);
        RadioButton radioButton2 = (RadioButton) holder.findViewById(2131296840);
        this.radioButton = radioButton2;
        // The checked state is reapplied on every bind, because bound views can be reused for
        // other rows.
        radioButton2.setChecked(this.checked);
        this.radioButton.setBackground(null);
        View expandButton = (ImageView) holder.findViewById(2131296841);
        View expandLayout = (LinearLayout) holder.findViewById(2131296842);
        // voiceRegistry must be set before binding, or the synchronized block throws.
        LangGroup langGroup = this.voiceRegistry;
        // Entries are copied under the group's lock, so the count below comes from one pass,
        // provided writers lock the same object.
        synchronized (langGroup) {
            arrayList = new ArrayList();
            Iterator it = langGroup.voices.values().iterator();
            while (it.hasNext()) {
                for (VoiceEntry voiceEntry : (Vector<VoiceEntry>) it.next()) {
                    if (voiceEntry.hasFlag(10)) {
                        arrayList.add(voiceEntry);
                    }
                }
            }
        }
        // Expand controls appear only for two or more flag-10 voices. With zero or one, the button
        // is disabled and the layout is hidden (8).
        if (arrayList.size() > 1) {
            expandButton.setEnabled(true);
            expandButton.setFocusable(true);
            expandButton.setClickable(true);
            // This uses the separate context field, which must also be set before binding.
            expandButton.setContentDescription(this.context.getString(2131820842));
            expandButton.setOnClickListener(v -> VoiceSettingFragment.toggleVoices(this));
            expandLayout.setVisibility(0);
        } else {
            expandButton.setEnabled(false);
            expandLayout.setVisibility(8);
        }
    }
}
