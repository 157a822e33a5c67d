/*
 * Swallows KEYCODE_SEARCH for a dialog by reporting it handled; all other key codes return false
 * and are handled normally.
 */
package com.zaltedex.mpos.sdk.shengshua.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener2 implements DialogInterface.OnKeyListener {
        
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {         
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {            
            return true;
        }else {            
            return false;
        }
    }
}
