/*
 * Applies one countdown tick to the send-code button on the UI thread. While running it shows the
 * disabled-title string with each "$" replaced by the seconds, e.g. 42; on finish it restores the
 * send-code label, re-enables the button, and cancels and clears the activity's timer.
 */
package com.zaltedex.mpos.shengshua.activity.findpassword;

import com.zaltedex.mpos.shengshua.R;

class CountdownUiUpdater implements Runnable {

    final ValidateCodeActivity activity;
    final boolean finished;
    final int seconds;

    CountdownUiUpdater(ValidateCodeActivity activity, boolean finished, int seconds) {
        this.activity = activity;
        this.finished = finished;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        if (!this.finished) {
            String rtn = this.activity.getResources().getString(R.string.validate_button_disable_title).replace("$", seconds + "");
            this.activity.sendCodeButton.setText(rtn);
            this.activity.sendCodeButton.setEnabled(false);
        } else {
            String rtn = this.activity.getResources().getString(R.string.get_validate_code);
            this.activity.sendCodeButton.setText(rtn);
            this.activity.sendCodeButton.setEnabled(true);
            // clear countdown timer
            if (this.activity.countdownTimer != null) {
                this.activity.countdownTimer.cancel();
                this.activity.countdownTimer = null;
            }
        }
    }
}
