/*
 * Holds liveness-verification settings, validated by the constructor. livenessMode must be 1 and
 * pairMode must be 0 to 4; minPass must be 2 to 4 and maxFail 0 to 3, with their sum at most 4.
 * The public setMinPass and setMaxFail check their own ranges only, while the sum rule is checked
 * only during construction. applyGlobalSettings writes process-wide AppConfig statics instead of
 * fields of this object. silentMode and recordMode have no setters here and stay false.
 */
package com.zaltevio.face.yitufaceverificationsdk.datatype;

import com.zaltevio.face.utilities.config.AppConfig;

/**
 * 活体验证需要的配置项目
 */
public class VerificationConfig {
  private int pairVerificationMode = 1;

  // 活体检测模式
  private int livenessMode = 1;

  /**
   * 进行活体验证的最低通过文档数值
   */
  private int minPass = 3;
  private int maxFail = 1;

  private boolean silentMode = false;

  private  boolean recordMode = false;

  private boolean saveFrames = false;

  private int previewWidth = 1280;

  private float previewRatio = 4.0f / 3.0f;

  public float getPreviewRatio() {
    return previewRatio;
  }

  public int getPreviewWidth() {
    return previewWidth;
  }

  public void setPreviewRatio(float previewRatio) {
    this.previewRatio = previewRatio;
  }

  public VerificationConfig(int pairMode, int livenessMode, int minPass, int maxFail) {
    //  对数值进行有效性检查
    if (livenessMode != 1) {
      // A value of 0 gets its own message. Every other value besides 1 gets the generic one.
      if (livenessMode == 0) {
        throw new IllegalArgumentException("Do not support turnning off livenessDetection yet");
      } else {
        throw new IllegalArgumentException("Invalid livenessDetectionMode value");
      }
    }

    //  检查比对模式的取值范围
    if (pairMode < 0
        || pairMode > 4) {
      throw new IllegalArgumentException("Invalid pair verification mode parameter: " + pairMode);
    } else {
      this.pairVerificationMode = pairMode;
    }

    this.livenessMode = livenessMode;

    // 设定活体验证的最低通过分数线
    if (livenessMode != 0) {
      // Always runs, since livenessMode is 1 by this point. For example, minPass 3 with maxFail 1
      // passes (sum 4), while minPass 3 with maxFail 2 throws.
      setPassAndFail(minPass, maxFail);
    }
  }

  //  同时设定并检查minPass与maxFail
  private void setPassAndFail(int minPass, int maxFail) {
    // The sum is checked before the individual ranges. For example, minPass 1 with maxFail 1
    // passes here, but setMinPass then throws.
    if (minPass + maxFail > 4) {
      throw new IllegalArgumentException("minPass + maxFail > 4");
    } else {
      setMinPass(minPass);
      setMaxFail(maxFail);
    }
  }

  public int getPairVerificationMode() {
    return pairVerificationMode;
  }

  public void setMinPass(int minPass) {
    if (minPass > 4
        || minPass < 1) {
      throw new IllegalArgumentException("invalid minPass value: " + minPass);
    }
    // A value of 1 passes the range check but is refused here, so the accepted range is 2 to 4.
    if (minPass < 2) {
      throw new IllegalArgumentException(
          "donot support minPass less than 2 now");
    }

    this.minPass = minPass;
  }

  /**
   * 设置全局检测参数
   */
  public void applyGlobalSettings(int threshold, int delayMs, float scale, float offset,
      int angle, boolean debugFlag) {
    // These statics are shared by every reader of AppConfig, so the last call from any config
    // instance wins.
    AppConfig.threshold = threshold;
    AppConfig.delayMs = delayMs;
    AppConfig.scale = scale;
    AppConfig.offset = offset;
    AppConfig.angle = angle;
    AppConfig.debugEnabled = debugFlag;
  }

  /**
   * 是否保存采集过程中frame的数据
   */
  public void setSaveFrames(boolean doSaveFrames) {
    saveFrames = doSaveFrames;
  }

  public int getLivenessMode() {
    return livenessMode;
  }

  public void setMaxFail(int maxFail) {
    // Zero is allowed, so up to three failures (0 to 3) can be configured.
    if (maxFail > 3 || maxFail < 0) {
      throw new IllegalArgumentException("invalid maxFail value: " + maxFail);
    }

    this.maxFail = maxFail;
  }

  public int getMinPass() {
    return minPass;
  }

  public void setPreviewWidth(int previewWidth) {
    this.previewWidth = previewWidth;
  }

  public int getMaxFail() {
    return maxFail;
  }

  public boolean isSilentMode() {
    return silentMode;
  }

  public boolean isRecordMode() {
    return recordMode;
  }

  public boolean isSaveFrames() {
    return saveFrames;
  }
}
