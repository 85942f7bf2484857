/*
 * Activity whose only content is a new DownloadListFragment, put into fragment_container in place
 * of any fragment already there.
 */
package com.samsung.SMT.gui;

import com.samsung.SMT.R;

import ui.BaseActivity;
import ui.DownloadListFragment;

public class DownloadList extends BaseActivity {
    @Override
    public final void showContent() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new DownloadListFragment()).commit();
    }
}
