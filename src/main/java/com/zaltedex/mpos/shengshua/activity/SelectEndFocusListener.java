/*
 * Focus listener for the login fields: when an EditText gains focus, it moves the cursor to the
 * end of the text, so a field holding abc gets its cursor at index 3. Losing focus and views that
 * are not an EditText are ignored.
 */
package com.zaltedex.mpos.shengshua.activity;

import android.view.View;
import android.widget.EditText;

class SelectEndFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    SelectEndFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }

        if (v instanceof EditText) {
            EditText item = (EditText) v;
            item.setSelection(item.getText().length());
        }
    }
}
