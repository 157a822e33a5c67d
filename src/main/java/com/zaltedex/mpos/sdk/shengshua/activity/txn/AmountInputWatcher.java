/*
 * Keeps a money amount typed into a text field well-formed for the refund or cancel screen. Each
 * edit is checked after it lands, and at most one offending character is deleted per pass; that
 * deletion changes the Editable, so Android calls afterTextChanged again on the result.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.text.Editable;
import android.text.TextWatcher;

class AmountInputWatcher implements TextWatcher {
    final RefundOrCancelActivity refundActivity;

    AmountInputWatcher(RefundOrCancelActivity activity) {
        this.refundActivity = activity;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        // drop a digit typed after a leading zero
        if (text.length() == 2) {
            char[] chars = text.toCharArray();
            // Example: "05" has '0' then '5', so index 1 is deleted and "0" remains; "0." passes,
            // so amounts below one can still be typed.
            if (chars[0] == '0' && chars[1] != '.') {
                editable.delete(1, 2);
                return;
            }
        }

        int dotIndex = text.indexOf(".");
        if (dotIndex >= 0) {
            // A leading dot with no integer part, such as ".5", has the dot removed so the amount
            // starts with a digit.
            if (dotIndex == 0) {
                editable.delete(0, 1);
            } else {
                // keep at most two decimal places
                int decimals = text.length() - dotIndex - 1;
                if (decimals > 2) {
                    // Only the third decimal digit is removed. Example: "12.345" has dotIndex 2
                    // and decimals 3, so index 5 is deleted and "12.34" remains.
                    editable.delete(dotIndex + 3, dotIndex + 4);
                }
            }
        }
    }
}
