package com.samsung.SMT.gui;

import android.content.DialogInterface;

/** OK on the popup: it closes, the "do not show again" choice is kept and the voice's store page opens. */
class PositiveClickListener implements DialogInterface.OnClickListener {
    private final NoticePopup popup;

    PositiveClickListener(NoticePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        popup.finish();
        popup.recordStatus();
        popup.openVoiceUrl();
    }
}
