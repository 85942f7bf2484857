package com.samsung.SMT.gui;

import android.content.DialogInterface;

/** The popup's dialog went away: the popup ends too. */
class DismissListener implements DialogInterface.OnDismissListener {
    private final NoticePopup popup;

    DismissListener(NoticePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        popup.finish();
    }
}
