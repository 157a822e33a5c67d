/*
 * Writes a status message into the fragment's frame-rate text view. The view is shown only when
 * AppConfig.useCache is set, but the text is updated even while the view is hidden.
 */
package com.zaltevio.face.yitufaceverificationsdk.fragment;

import android.view.View;

import com.zaltevio.face.utilities.config.AppConfig;

/**
 * 录制和重试状态提示的Worker
 */
class ShowHintTask implements Runnable {
  final LivenessDetectionFragment mContent;
  final String message;

  ShowHintTask(LivenessDetectionFragment content, String message) {
    mContent = content;
    this.message = message;
  }

  @Override public void run() {
    if (AppConfig.useCache) {
      mContent.frameRateText.setVisibility(View.VISIBLE);
    } else {
      mContent.frameRateText.setVisibility(View.INVISIBLE);
    }
    mContent.frameRateText.setText(message);
  }
}
