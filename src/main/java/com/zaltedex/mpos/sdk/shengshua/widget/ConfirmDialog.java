/*
 * A message dialog whose buttons run their listeners through a Handler on the main looper. Each
 * button's tag is a Message: what holds the Android button constant and obj holds the listener.
 * handleMessage calls that listener with this dialog as the DialogInterface. A message whose what
 * is 1 instead dismisses the DialogInterface in obj.
 */
package com.zaltedex.mpos.sdk.shengshua.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zaltedex.mpos.sdk.shengshua.storage.ResourceLocator;

/**
 * The SDK's message dialog on layout sdk_widget_dialog. Each button carries its listener as a
 * Message in its tag (see DialogButtonClickListener); message 1 on the handler closes the dialog.
 */
public class ConfirmDialog extends Dialog implements Handler.Callback {

    /**
     * Uses the main looper, so listeners and dismissals run on the UI thread whichever thread
     * sends the message.
     */
    final Handler handler = new Handler(Looper.getMainLooper(), this);
    final DialogInterface dialogInterface = this;
    private final Context context;

    public ConfirmDialog(Context context, String message) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before setContentView. The findViewById calls here and
        // in addButton only work once the content view is set.
        setContentView(ResourceLocator.getLayoutId(context, "sdk_widget_dialog"));
        ((TextView) findViewById(ResourceLocator.getId(context, "sdk_dialog_message"))).setText(message);
    }

    /** One button, positive_button, that runs listener (null just closes). */
    public static ConfirmDialog create(Context context, String message, DialogInterface.OnClickListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(context, message);
        dialog.addButton("sdk_right_button", "positive_button", BUTTON_POSITIVE, listener);
        return dialog;
    }

    /** positive_button runs listener; negative_button only closes. */
    public static ConfirmDialog createConfirmDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        ConfirmDialog dialog = create(context, message, listener);
        dialog.addButton("sdk_left_button", "negative_button", BUTTON_NEGATIVE, null);
        // The vertical divider is shown only when both buttons are present.
        dialog.findViewById(ResourceLocator.getId(context, "sdk_dialog_split_v")).setVisibility(View.VISIBLE);
        return dialog;
    }

    /** A notice that must be answered by its button, so that listener runs. */
    public static ConfirmDialog createMessageDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        ConfirmDialog dialog = create(context, message, listener);
        // Back presses and outside touches do not close it, so the button is the only way out and
        // its listener always gets a chance to run.
        dialog.setCancelable(false);
        return dialog;
    }

    private void addButton(String id, String text, int which, DialogInterface.OnClickListener listener) {
        Button button = (Button) findViewById(ResourceLocator.getId(context, id));
        button.setText(ResourceLocator.getStringId(context, text));
        button.setVisibility(View.VISIBLE);
        // obtainMessage sets what to which and obj to listener. BUTTON_POSITIVE (-1) and
        // BUTTON_NEGATIVE (-2) never equal 1, so these messages always reach the listener branch.
        // A null listener leaves the tag null.
        button.setTag(listener == null ? null : handler.obtainMessage(which, listener));
        button.setOnClickListener(new DialogButtonClickListener(this));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The cast depends on what: 1 needs a DialogInterface in obj, any other value needs an
        // OnClickListener.
        if (msg.what == 1) {
            ((DialogInterface) msg.obj).dismiss();
        } else {
            ((DialogInterface.OnClickListener) msg.obj).onClick(dialogInterface, msg.what);
        }
        return true;
    }
}
