/*
 * A queued camera frame whose index FrameBuffer stamps on removal. nativeHandle is one static
 * shared by all samples.
 */
package com.zaltevio.face.yitufaceverificationsdk.datatype;

import com.zaltevio.face.nativecode.facial_action.FrameFormat;

public class FrameSample {
  // 从缓冲区取出时的序号
  public int index;
  public int frameId;
  public byte[] bytes;
  public long timestamp;

  public static FrameFormat nativeHandle = null;
}
