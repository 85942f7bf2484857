package com.samsung.SMT.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;

import androidx.preference.PreferenceViewHolder;

import util.StringUtils;

public class DownloadListPreference extends Preference {
    public DownloadListPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.setDividerAllowedAbove(false);
        ((TextView) holder.findViewById(2131296545)).setText(getTitle());
        TextView textView = (TextView) holder.findViewById(2131296544);
        // The second text view is visible (0) only when the summary is non-null and StringUtils.hasText
        // accepts it. Otherwise it is set to GONE (8) and takes no space.
        if (getSummary() != null && StringUtils.hasText(getSummary().toString())) {
            textView.setVisibility(0);
            textView.setText(getSummary());
        } else {
            textView.setVisibility(8);
        }
        ((ImageView) holder.findViewById(2131296448)).setAlpha(isEnabled() ? 1.0f : 0.4f);
    }
}
