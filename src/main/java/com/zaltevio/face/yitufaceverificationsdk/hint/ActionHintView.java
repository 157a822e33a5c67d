/*
 * Drives the on-screen hint for one liveness action. It binds a count-down bar, a hint label and
 * an action image from the layout by resource name, loads the image for a numeric action id, and
 * starts or stops the count-down. Timed work runs through two Runnables in this package,
 * CountDownStarter on the supplied Handler and ActionImageBlinker on the image view, and both read
 * the package-private fields directly. countDownActive is shared with the blinker and decides
 * whether the image may reappear.
 */
package com.zaltevio.face.yitufaceverificationsdk.hint;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import com.zaltevio.face.uicomponents.CircularCountDownProgressBar;
import com.zaltevio.face.utilities.support.Logger;
import com.zaltevio.face.utilities.support.ResourceGetter;

public class ActionHintView {
    final String logTag = ActionHintView.class.getSimpleName();

    private Handler handler;
    private View rootView;
    private final Activity activity;
    private String packageName;

    /**
     * Value handed to the bar's start by CountDownStarter; it is read when that Runnable runs, so
     * a setCountDownDuration made before the post executes still takes effect.
     */
    long countDownDuration;

    private Bitmap actionBitmap;
    private String hintMessage;
    ImageView actionImageView;
    CircularCountDownProgressBar countDownProgressBar;
    private TextView hintTextView;
    /**
     * Whether the blinker treats the image as shown; each blinker run flips it.
     */
    boolean actionImageVisible = true;
    /**
     * Shared with ActionImageBlinker: while false the blinker keeps the image hidden on every run.
     */
    boolean countDownActive = false;

    public ActionHintView(Activity activity, Handler handler, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        this.handler = handler;

        // ResourceGetter resolves view and drawable ids by name inside this package.
        packageName = activity.getPackageName();

        bindViews();
    }

    private void bindViews() {
        countDownProgressBar = (CircularCountDownProgressBar) rootView.findViewById(ResourceGetter.getIntResource
                (packageName, "id", "countDownBar"));
        hintTextView = (TextView) rootView.findViewById(ResourceGetter.getIntResource(packageName, "id", "hintTextText"));
        actionImageView = (ImageView) rootView.findViewById(ResourceGetter.getIntResource(packageName, "id", "actionImageView"));
    }

    // 显示提示文字
    public void showHint() {
        // A null message hides the label instead of clearing it, and nothing in this class makes
        // the label visible again.
        if (hintMessage != null) {
            hintTextView.setText(hintMessage);
        } else {
            hintTextView.setVisibility(View.INVISIBLE);
        }

        countDownActive = true;
    }

    // 显示当前动作的提示图片
    public void showActionImage(int action) {
        try {
            // Clears the earlier image first, so an id with no mapping below leaves the view
            // empty.
            actionImageView.setBackgroundResource(0);
            actionImageView.setImageResource(0);
        } catch (Exception ex) {
            Logger.error(logTag, "fail to clear image resource", ex);
        }

        if (actionBitmap != null) {
            // Only drops the reference; the previous bitmap is not recycled here, and release
            // recycles only the last one.
            actionBitmap = null;
        }

        String fileName = null;
        // Example: action 52 selects the head-right drawable; any id outside these six leaves
        // fileName null and skips loading.
        switch (action) {
            case 3:
                fileName = "yitu_eyeclose2";
                break;

            case 1:
                fileName = "yitu_mouthopen2";
                break;

            case 51:
                fileName = "yitu_headleft2";
                break;

            case 52:
                fileName = "yitu_headright2";
                break;

            case 53:
                fileName = "yitu_headup2";
                break;

            case 54:
                fileName = "yitu_headdown2";
                break;
        }

        if (fileName != null) {
            // Opens the drawable by its id as a raw stream and decodes it by hand into
            // actionBitmap.
            InputStream actionStream = activity.getResources().openRawResource(
                    ResourceGetter.getIntResource(packageName, "drawable", fileName)
            );
            try {
                actionBitmap = BitmapFactory.decodeStream(actionStream);
            } finally {
                try {
                    // Closing in finally keeps the stream from staying open if decoding throws; a
                    // failed close is only logged.
                    actionStream.close();
                } catch (IOException ex) {
                    Logger.error(logTag, "fail to close image stream", ex);
                }
            }

            actionImageView.setImageBitmap(actionBitmap);
        }
    }

    public void setCountDownDuration(long countDownDuration) {
        this.countDownDuration = countDownDuration;
    }

    public void setHintMessage(String hintMessage) {
        this.hintMessage = hintMessage;
    }

    public void startCountDown() {
        // Only INVISIBLE is undone here, which is the state startActionImageBlink leaves the bar
        // in.
        if(countDownProgressBar.getVisibility()==View.INVISIBLE){
            countDownProgressBar.setVisibility(View.VISIBLE);
        }
        // Posting defers the bar's start to the Handler's thread.
        handler.post(new CountDownStarter(this));
    }

    public void startActionImageBlink() {
        // Both views start hidden; the first blinker run 700 ms later keeps the image hidden, and
        // it shows at 1400 ms if countDownActive is still true.
        countDownProgressBar.setVisibility(View.INVISIBLE);
        actionImageView.setVisibility(View.INVISIBLE);

        actionImageVisible = true;
        countDownActive = true;

        // 启动连续闪烁动画
        actionImageView.postDelayed(new ActionImageBlinker(this), 700);
    }

    public void stopCountDown() {
        // Clearing the flag stops a running blinker from showing the image again, though the
        // blinker keeps rescheduling itself.
        countDownProgressBar.stop();
        countDownActive = false;
    }

    public void release() {
        // Each step tolerates a field that is already null, so a second release only logs.
        hintTextView = null;

        if (countDownProgressBar != null) {
            countDownProgressBar.release();
            countDownProgressBar = null;
        }

        try {
            // Once actionImageView is null, a pending blinker run throws NullPointerException and
            // stops reposting itself.
            actionImageView.setBackgroundResource(0);
            actionImageView = null;
        } catch (NullPointerException ex) {
            Logger.debug(logTag, "finallize e");
        }

        try {
            actionBitmap.recycle();
            actionBitmap = null;
        } catch (NullPointerException ex) {
            Logger.debug(logTag, "finallize instruction view: " + ex);
        }

        System.gc();
    }
}
