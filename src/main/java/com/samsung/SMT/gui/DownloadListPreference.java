package com.samsung.SMT.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;

import d0.B_2;

import util.StringUtils;

public class DownloadListPreference extends Preference {
    public DownloadListPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void m(B_2 holder) {
        super.m(holder);
        holder.p(false);
        ((TextView) holder.s(2131296545)).setText(h);
        TextView textView = (TextView) holder.s(2131296544);
        // The second text view is visible (0) only when f() is non-null and StringUtils.hasText
        // accepts it. Otherwise it is set to GONE (8) and takes no space.
        if (f() != null && StringUtils.hasText(f().toString())) {
            textView.setVisibility(0);
            textView.setText(f());
        } else {
            textView.setVisibility(8);
        }
        ((ImageView) holder.s(2131296448)).setAlpha(g() ? 1.0f : 0.4f);
    }
}
