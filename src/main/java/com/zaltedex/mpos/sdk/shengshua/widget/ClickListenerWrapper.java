/*
 * Forwards each button click, with its dialog and button index, to a wrapped dialog click
 * listener, and ignores the click if no listener was given.
 */
package com.zaltedex.mpos.sdk.shengshua.widget;

import android.content.DialogInterface;

 final class ClickListenerWrapper implements DialogInterface.OnClickListener {
    final DialogInterface.OnClickListener listener;
    ClickListenerWrapper(DialogInterface.OnClickListener inputListener){
        this.listener = inputListener;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(listener != null){
            listener.onClick(dialog, which);
        }
    }
}
