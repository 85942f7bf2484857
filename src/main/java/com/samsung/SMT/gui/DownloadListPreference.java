/*
 * Preference row for the download list that fills its own title, summary and icon views on each
 * bind. The divider above the row is always suppressed. The icon is drawn at full opacity when the
 * preference is enabled and at 40% when it is disabled.
 */
package com.samsung.SMT.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;

import com.samsung.SMT.R;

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
        ((TextView) holder.findViewById(R.id.download_title)).setText(getTitle());
        // The layout must provide download_title, download_summary and download_icon. If one is
        // missing, the lookup returns null and the call made on it throws.
        TextView textView = (TextView) holder.findViewById(R.id.download_summary);
        // The summary view is visible only when the summary is non-null and StringUtils.hasText
        // accepts it. Otherwise it is GONE and takes no space.
        if (getSummary() != null && StringUtils.hasText(getSummary().toString())) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(getSummary());
        } else {
            textView.setVisibility(View.GONE);
        }
        ((ImageView) holder.findViewById(R.id.download_icon)).setAlpha(isEnabled() ? 1.0f : 0.4f);
    }
}
