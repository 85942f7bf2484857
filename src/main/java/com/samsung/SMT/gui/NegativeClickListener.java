package com.samsung.SMT.gui;

import android.content.DialogInterface;

/** Cancel on the popup: the "do not show again" choice is kept. */
class NegativeClickListener implements DialogInterface.OnClickListener {
    private final NoticePopup popup;

    NegativeClickListener(NoticePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        popup.recordStatus();
    }
}
