package com.zaltevio.face.yitufaceverificationsdk.callback;

import com.zaltevio.face.yitufaceverificationsdk.datatype.FrameData;

import java.util.List;

/**
 * ResultDispatchTask calls at most one score method on a handler, then onFramesResult on the same
 * handler.
 */
public interface VerificationCallback {
  /**
   * 返回比对结果的总分
   * @param score 分数
   * @param scoreMessage 信息
   */
  void onScoreResult(float score, String scoreMessage);

  /**
   * Face ID比对或者因为其他错误而引起的活体检测比对失败, 需要附带Error Code
   */
  void onCodedScoreResult(int errorCode, float score, String scoreMessage);

  /**
   * 返回frame数据的结果列表
   * @param frameList FrameData列表
   * @param message 信息
   */
  void onFramesResult(List<FrameData> frameList, String message);
}
