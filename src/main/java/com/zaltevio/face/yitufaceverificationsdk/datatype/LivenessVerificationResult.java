/*
 * Three-valued liveness verdict: live, not live, or UNKNOWN.
 */
package com.zaltevio.face.yitufaceverificationsdk.datatype;

public enum LivenessVerificationResult {
  IS_LIVENESS,
  NOT_LIVENESS,
  UNKNOWN
}
