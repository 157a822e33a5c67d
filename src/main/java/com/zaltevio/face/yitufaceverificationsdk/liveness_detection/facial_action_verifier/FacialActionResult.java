package com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier;

/**
 * A detector's verdict on the current action: 1000 pass, 1001 fail, 1002 not sure.
 */
public class FacialActionResult {
    public int status;
}
