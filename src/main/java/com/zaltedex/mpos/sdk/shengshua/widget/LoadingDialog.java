/*
 * Indeterminate progress dialog that swaps in a layout found by resource name at runtime, and
 * writes messages into that layout's text view instead of the stock one.
 */
package com.zaltedex.mpos.sdk.shengshua.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zaltedex.mpos.sdk.shengshua.storage.ResourceLocator;

public class LoadingDialog extends ProgressDialog {
    
    
    private Context context;
    
    public LoadingDialog(Context context) {
        // Defaults to a dialog that cannot be cancelled.
        this(context, false);
    }

    /** 
     * Constructor of class LoadingDialog
     * 
     * @param context
     */ 
    public LoadingDialog(Context context, boolean canCancel) {
        super(context);
        this.context = context;
        
        setCancelable(canCancel);
        setIndeterminate(true);
    }

    /** 
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(ResourceLocator.getLayoutId(context, "sdk_com_loading"));
    }
    
    @Override
    public void setMessage(CharSequence message) {
        // super is not called, so ProgressDialog's own message is bypassed; before onCreate sets
        // the layout the view is missing and the text is dropped, not kept.
        TextView msgTxt = (TextView)findViewById(ResourceLocator.getId(context, "msg"));
        if (msgTxt != null) {
            msgTxt.setText(message);
        }
    }
}
