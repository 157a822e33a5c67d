/*
 * Declares the contract for a server-side face verifier. initSession receives the endpoint URLs
 * and access info, startSession and sendImage carry the session credentials and captured frames,
 * and getters expose the similarity, log id and error code.
 */
package com.zaltevio.face.yitufaceverificationsdk.action;

import com.zaltevio.face.utilities.result.AccessInfo;
import com.zaltevio.face.yitufaceverificationsdk.datatype.CheckResult;
import com.zaltevio.face.yitufaceverificationsdk.datatype.FrameData;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public interface ServerVerifier {

  public float getSimilarity();

  public String getLogId();

  /**
   * Implementations may throw JSONException or IOException, so callers must handle both.
   */
  public void getVerificationResult(int index) throws JSONException, IOException;

  public int getErrorCode();

  public void sendImage(String userId, String sessionKey, String sessionSecret, List<FrameData> frames, String sessionId);

  public void startSession(String userId, String sessionKey, String sessionSecret, CheckResult checkResult);

  public void initSession(String sessionStartUrl, String verifyUrl, String sessionFinishUrl, AccessInfo accessInfo);

}
