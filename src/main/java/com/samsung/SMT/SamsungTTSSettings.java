/*
 * Settings screen. onCreate initializes LanguageMgr, inflates the layout, makes the toolbar the
 * action bar with an up arrow, and places GeneralSettingsFragment in the settings container.
 * updateSideMargin fits the window and content to the current orientation and runs on every resume
 * and configuration change.
 */
package com.samsung.SMT;

import android.content.res.Configuration;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.samsung.SMT.mgr.LanguageMgr;
import com.samsung.SMT.util.CHelper;

public class SamsungTTSSettings extends AppCompatActivity

{

    private void updateSideMargin()

    {
        // In landscape the window is full screen. Otherwise the flag is cleared.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // OR sets only the fullscreen bit and keeps the other window flags; the portrait
            // branch ANDs with the complement to clear only that bit.
            layoutParams.flags = (WindowManager.LayoutParams.FLAG_FULLSCREEN | layoutParams.flags);
            getWindow().setAttributes(layoutParams);
        } else
        {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.flags = (~WindowManager.LayoutParams.FLAG_FULLSCREEN & layoutParams.flags);
            getWindow().setAttributes(layoutParams);
        }
        if (CHelper.isTablet())
        {
            // Each side margin is a fifth of the display height; for example, a height of 1600
            // pixels gives 320 pixels of padding on the left and right.
            int sideMargin = (int) (0.2F * getResources().getDisplayMetrics().heightPixels);
            FrameLayout contentLayout = (FrameLayout) findViewById(android.R.id.content);
            // The first child of the content frame must be a LinearLayout for this cast to
            // succeed.
            LinearLayout childLayout = (LinearLayout) contentLayout.getChildAt(0);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                contentLayout.setPadding(sideMargin, contentLayout.getPaddingTop(), sideMargin, contentLayout.getPaddingBottom());
                contentLayout.setBackgroundResource(R.color.settings_landscape_background);
                childLayout.setBackgroundResource(R.drawable.settings_card_background);
            } else
            {
                // Only the side padding resets to 0, keeping top and bottom; both backgrounds are
                // cleared to undo the landscape card.
                contentLayout.setPadding(0, contentLayout.getPaddingTop(), 0, contentLayout.getPaddingBottom());
                contentLayout.setBackground(null);
                childLayout.setBackground(null);
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        updateSideMargin();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Uses the application context and runs before the layout and fragment are created.
        LanguageMgr.get().init(getApplicationContext());
        setContentView(R.layout.settings_activity);
        this.setSupportActionBar((Toolbar) findViewById(R.id.toolBar));
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setTitle(getString(R.string.settings_activity));
        }
        // Replace keeps a single fragment in the settings container; this uses the platform
        // fragment manager, not the AppCompat one.
        getFragmentManager().beginTransaction().replace(R.id.settings, new GeneralSettingsFragment()).commit();
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            default:
                return super.onOptionsItemSelected(item);
            // The toolbar's up arrow arrives as android.R.id.home and is treated as a back press.
            case android.R.id.home:
                this.onBackPressed();
                return true;
        }
    }

    public void onResume()
    {
        super.onResume();
        updateSideMargin();
    }
}
