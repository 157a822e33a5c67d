/*
 * Holds the result of checking one frame: a face or action code, the index of that result and a
 * detail string. Only the code can be read back.
 */
package com.zaltevio.face.yitufaceverificationsdk.datatype;

// 本信息类型为单帧处理的结果返回类型
public class CheckResult {

  public static int TYPE_FACE = 1;
  public static int TYPE_ACTION = 2;

  // action或者face检测的code值
  private int code;

  // 检测结果对应的编号
  private int index;

  // 附带的信息, 缺省为"99.99"
  private String detail;

  /**
   * The detail stays "99.99" only when the caller passes null. An empty string is kept as it is.
   */
  public CheckResult(int code, int index, String detail) {
    this.code = code;
    this.index = index;
    this.detail = (detail == null ? "99.99" : detail);
  }

  public int getCode() {
    return code;
  }
}
