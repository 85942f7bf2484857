package com.samsung.SMT.gui;

import ui.BaseActivity;
import ui.DownloadListFragment;

public class DownloadList extends BaseActivity {
    @Override
    public final void showContent() {
        getSupportFragmentManager().beginTransaction().replace(2131296409, new DownloadListFragment()).commit();
    }
}
