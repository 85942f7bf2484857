/*
 * Activity that shows the open-source license text: it makes the layout's toolbar the action bar,
 * titles it and shows the up arrow, then fills the detail text view with the text held by the
 * LicenseText singleton.
 */
package com.samsung.SMT.gui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.samsung.SMT.R;
import com.samsung.SMT.common.LicenseText;

public class Notice extends androidx.appcompat.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notice);

        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar appBar = getSupportActionBar();
        // getSupportActionBar can return null; the title and up-arrow setup is then skipped.
        if (appBar != null) {
            appBar.setDisplayHomeAsUpEnabled(true);
            appBar.setDisplayShowHomeEnabled(false);
            appBar.setTitle(getString(R.string.open_source_licenses));
        }

        TextView textview = (TextView) findViewById(R.id.textview_detail);
        textview.setText(LicenseText.getInstance().getText());
    }

}
