package com.zaltedex.mpos.sdk.shengshua.widget;

import android.view.MotionEvent;
import android.view.View;

class EditTextTouchListener implements View.OnTouchListener {

    final KeyboardViewNew keyboardViewNew;

    EditTextTouchListener(KeyboardViewNew keyboardView) {
        this.keyboardViewNew = keyboardView;
    }

    /**
     * Runs on every touch event, whether down, move or up. The delegator decides visibility each
     * time, so inputDelegator must be set.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        keyboardViewNew.shouldShow = keyboardViewNew.inputDelegator.shouldShowKeyboard();
        keyboardViewNew.refreshVisibility();
        // Return false so the touch event is still handled by the view itself
        return false;
    }
}
