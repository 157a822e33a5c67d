package com.zaltevio.face.yitufaceverificationsdk.action;

import com.zaltevio.face.utilities.result.AccessInfo;
import com.zaltevio.face.yitufaceverificationsdk.datatype.CheckResult;
import com.zaltevio.face.yitufaceverificationsdk.datatype.FrameData;

import java.util.List;

public interface ServerVerifier {

  public float getSimilarity();

  public String getSessionId();

  public void setResult(int result);

  public int getResult();

  public void reportFrames(String bizToken, String verifyToken, String deviceId, List<FrameData> frames, String sessionId);

  public void reportCheckResult(String bizToken, String verifyToken, String deviceId, CheckResult checkResult);

  public void reportAccessInfo(String bizToken, String verifyToken, String deviceId, AccessInfo accessTokenResult);

}
