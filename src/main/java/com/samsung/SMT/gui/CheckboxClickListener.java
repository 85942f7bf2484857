package com.samsung.SMT.gui;

import android.view.View;

/** A tap anywhere on the checkbox's row ticks or unticks "do not show again". */
class CheckboxClickListener implements View.OnClickListener {
    private final NoticePopup popup;

    CheckboxClickListener(NoticePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.iCheckBox.setChecked(!popup.iCheckBox.isChecked());
    }
}
