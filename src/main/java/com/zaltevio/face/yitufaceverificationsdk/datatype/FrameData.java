/*
 * Carries one frame's pixel bytes with its size, rotation and mirroring for callbacks.
 */
package com.zaltevio.face.yitufaceverificationsdk.datatype;

// 需要传递给回调函数的frame序列
public class FrameData {
  public byte[] bytes;
  public int width;
  public int height;
  public int rotation;
  public boolean mirrored;
}
