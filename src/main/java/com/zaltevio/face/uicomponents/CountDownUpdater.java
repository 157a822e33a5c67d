/*
 * Keeps the countdown text of a CircularCountDownProgressBar in step with its progress. The
 * remaining seconds come from the bar's progress fraction times its total time. The runnable
 * reposts itself on the text view every 400 ms until the count reaches zero, then shows the expiry
 * text.
 */
package com.zaltevio.face.uicomponents;

import com.zaltevio.face.utilities.support.Logger;

class CountDownUpdater implements Runnable {
    final CircularCountDownProgressBar bar;

    CountDownUpdater(CircularCountDownProgressBar receiver) {
        bar = receiver;
    }

    @Override
    public void run() {
        // If either view is missing there is nothing to update, and the loop ends without
        // reposting.
        if (bar.progressBar == null || bar.countDownText == null) {
            return;
        }

        try {
            // Example: totalTimeMs 10000 with progress 45 of 100 gives ceil(4.5) = 5, so any
            // partial second still shows at least 1.
            long count = (long) Math.ceil(bar.totalTimeMs /
                    1000.f * bar.progressBar.getProgress() / bar.progressBar.getMax());
            if (count <= 0) {
                bar.countDownText.setText("时间到");
            } else {
                bar.countDownText.setTextKeepState(String.valueOf(count + "秒"));
                // The runnable reposts only in this branch, which ends the loop once the count
                // reaches zero.
                bar.countDownText.postDelayed(this, 400L);
            }
        } catch (NullPointerException ex) {
            Logger.warn("CircularCountDownProgress",
                    "update countdown timer text" + ex);
        }

    }
}
