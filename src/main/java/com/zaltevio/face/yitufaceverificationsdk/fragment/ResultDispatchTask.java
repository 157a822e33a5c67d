/*
 * Delivers a verification outcome to the fragment's handler. It maps the internal result code to
 * one score callback, then always reports the collected frames. Afterwards it clears the
 * fragment's references to the frames and the handler. Because the handler is then null, a second
 * dispatch for the same fragment fails with an exception that is only logged.
 */
package com.zaltevio.face.yitufaceverificationsdk.fragment;

import com.zaltevio.face.utilities.support.Logger;

/**
 * 用于处理比对结果的Worker实现
 */

class ResultDispatchTask implements Runnable {

  final LivenessDetectionFragment mContent;
  final int resultCode;
  final float score;
  final String scoreMessage;
  final String message;

  ResultDispatchTask(LivenessDetectionFragment content,
      int resultCode, float score, String scoreMessage, String message) {
    mContent = content;
    this.resultCode = resultCode;
    this.score = score;
    this.scoreMessage = scoreMessage;
    this.message = message;
  }

  @Override public void run() {
    try {
      // 转换到回调要求的结果值
      if (resultCode == 0) {
        mContent.livenessDetectionHandler.onScoreResult(score, scoreMessage);
      } else if (resultCode == 1) {
        mContent.livenessDetectionHandler.onCodedScoreResult(16, score, scoreMessage);
      } else if (resultCode == 2) {
        mContent.livenessDetectionHandler.onCodedScoreResult(4, score, scoreMessage);
      } else if (resultCode == 3 || resultCode == 6) {
        mContent.livenessDetectionHandler.onCodedScoreResult(64, score, scoreMessage);
      } else if (resultCode == 5) {
        mContent.livenessDetectionHandler.onCodedScoreResult(128, score, scoreMessage);
      } else if (resultCode == 4) {
        mContent.livenessDetectionHandler.onCodedScoreResult(256, score, scoreMessage);
      } else if (resultCode == 7) {
        mContent.livenessDetectionHandler.onCodedScoreResult(32, score, scoreMessage);
      } else {
        // An unknown code fires no score callback, but the frames are still reported below.
        Logger.warn(mContent.TAG, "错误的比对结果: " + resultCode);
      }

      // 无论是那种情况都要输出frame数据
      mContent.livenessDetectionHandler.onFramesResult(mContent.results, message);
      // Released only after onFramesResult, since that call hands results to the handler.
      mContent.results = null;
      mContent.livenessDetectionHandler = null;
    } catch (Exception e) {
      Logger.error(mContent.TAG, "无法调用结果处理回调函数: ", e);
    }
  }
}
