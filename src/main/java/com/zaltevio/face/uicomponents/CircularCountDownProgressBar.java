/*
 * Puts a horizontal ProgressBar and a centred TextView in a frame and counts down. start cancels
 * any running countdown, animates progress linearly from its maximum to zero over the given time,
 * and posts the shared textUpdater runnable on the text view. stop cancels both. release stops and
 * drops both child views, so neither start nor stop may be called after it.
 */
package com.zaltevio.face.uicomponents;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Countdown of an action's time: the bar runs from full to empty over the duration, and the text
 * shows the seconds left.
 */
public class CircularCountDownProgressBar extends FrameLayout {
    ProgressBar progressBar;
    TextView countDownText;
    long totalTimeMs;
    private ObjectAnimator animator;
    private final Runnable textUpdater = new CountDownUpdater(this);

    public CircularCountDownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 1000 gives finer steps than 100, so the bar moves smoothly during the
        // animation.
        progressBar.setMax(1000);
        countDownText = new TextView(context);
        countDownText.setGravity(Gravity.CENTER);
        addView(progressBar);
        addView(countDownText);
    }

    public void start(long durationMs) {
        // Cancels the previous animation and any pending text update, so two countdowns never run
        // at once.
        stop();
        totalTimeMs = durationMs;
        animator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getMax(), 0);
        animator.setDuration(durationMs);
        // Linear timing means progress falls evenly: over 5000 ms the bar reads 500 at 2500 ms.
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        countDownText.post(textUpdater);
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
        // Removes the posted textUpdater so the text stops changing.
        countDownText.removeCallbacks(textUpdater);
    }

    public void release() {
        // stop must run before the fields are cleared, because it calls countDownText.
        stop();
        progressBar = null;
        countDownText = null;
    }
}
