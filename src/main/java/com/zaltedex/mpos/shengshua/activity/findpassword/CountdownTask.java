/*
 * Timer task ticked once per second by ValidateCodeActivity: it counts down from 60, reporting 59
 * down to 1 as running, then reporting finished with zero.
 */
package com.zaltedex.mpos.shengshua.activity.findpassword;

import java.util.TimerTask;

class CountdownTask extends TimerTask {

    final ValidateCodeActivity activity;
    private int secondsLeft = 60;

    CountdownTask(ValidateCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.secondsLeft--;
        if (this.secondsLeft > 0) {
            this.activity.updateCountdown(false, this.secondsLeft);
        } else {
            this.activity.updateCountdown(true, 0);
        }
    }
}
