/*
 * Adapts a VerificationClient to the ServerVerifier interface that SdkInitTask passes to
 * FaceVerificationSdk: each call forwards to the client, checked IOException and JSONException
 * become a stored error code instead of being thrown, and the last fetched VerificationResult is
 * kept for getSimilarity. The error code is never reset, so one failure stays visible to every
 * later getErrorCode call.
 */
package com.zaltevio.face.yitulivenessdetectionsdk.verification;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

import com.zaltevio.face.utilities.result.AccessInfo;
import com.zaltevio.face.utilities.support.Logger;
import com.zaltevio.face.yitufaceverificationsdk.action.ServerVerifier;
import com.zaltevio.face.yitufaceverificationsdk.datatype.CheckResult;
import com.zaltevio.face.yitufaceverificationsdk.datatype.FrameData;

public class VerificationClientAdapter implements ServerVerifier {
    private VerificationClient faceImageVerificationImpl;
    private VerificationResult faceImageVerificationResult;
    // 0: 没错误
    // 2: 数据解析异常
    // 3: 网络异常
    private int errorCode = 0;

    public VerificationClientAdapter(VerificationClient faceImageVerification) {
        this.faceImageVerificationImpl = faceImageVerification;
    }

    @Override
    public void initSession(String verifyURL, String sessionURL, String resultURL, AccessInfo accessInfo) {
        this.faceImageVerificationImpl.initSession(verifyURL, sessionURL, resultURL, accessInfo);
    }

    @Override
    public void startSession(String userId, String sessionURL, String verifyURL, CheckResult results) {
        // The check result's code becomes the comparison count, so a code other than 0, 1 or 3
        // throws IllegalArgumentException from this method.
        ComparisonCount faceParameter = new ComparisonCount(results.getCode());
        try {
            this.faceImageVerificationImpl.startSession(userId, faceParameter);
        } catch (IOException e1) {
            // 网络异常
            errorCode = 3;
        } catch (JSONException e2) {
            // 数据解析异常
            errorCode = 2;
        }
    }

    @Override
    public void sendImage(String verifyURL, String sessionURL, String resultURL, List<FrameData> faceList,
            String sessionID) {
        try {
            // Sends with the client's current log ID rather than the sessionID argument.
            faceImageVerificationImpl.sendImage(getLogId(), faceList);
        } catch (IOException e) {
            Logger.error("FaceImageVerificationClientAdapter", "sendImageToVerify: ", e);
            // 网络异常
            errorCode = 3;
        } catch (JSONException e) {
            Logger.error("FaceImageVerificationClientAdapter", "sendImageToVerify: ", e);
            // 数据解析异常
            errorCode = 2;
        }
    }

    @Override
    public void getVerificationResult(int index) {
        try {
            // On failure the previous result, or null, is kept, so getSimilarity returns the older
            // value or 0.
            faceImageVerificationResult = faceImageVerificationImpl.getResult();
        } catch (IOException e) {
            Logger.error("FaceImageVerificationClientAdapter", "getVerificationResult: ", e);
            // 网络异常
            errorCode = 3;
        } catch (JSONException e) {
            Logger.error("FaceImageVerificationClientAdapter", "getVerificationResult: ", e);
            // 数据解析异常
            errorCode = 2;
        }
    }

    @Override
    public float getSimilarity() {
        // 0 before any successful fetch; otherwise the double similarity narrowed to float.
        return faceImageVerificationResult != null ? (float) faceImageVerificationResult.similarity : 0.0f;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getLogId() {
        return faceImageVerificationImpl.getLogId();
    }
}
