package com.zaltevio.face.yitulivenessdetectionsdk.verification;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

import com.zaltevio.face.utilities.result.AccessInfo;
import com.zaltevio.face.yitufaceverificationsdk.datatype.FrameData;

/**
 * 服务端后端接入API
 */
public interface VerificationClient {

    /**
     * 初始化服务地址和接入信息.
     */
    void initSession(String sessionUrl, String verifyUrl, String resultUrl, AccessInfo config);

    /**
     * 准备一次比对.
     *
     * @param faceParameter 比对次数
     * @return 核验 LOG ID.
     */
    String startSession(String userId, ComparisonCount faceParameter) throws IOException, JSONException;

    /**
     * 发送验证图片
     *
     * @param sessionId 用于验证和获取结果的 LOG ID.
     * @param list      验证图片.
     */
    void sendImage(String sessionId, List<FrameData> list) throws IOException, JSONException;

    /**
     * 获得比对的结果
     *
     * @return 比对的结果
     */
    VerificationResult getResult() throws IOException, JSONException;
    /**
     * 获得 LOGID
     *
     * @return LOGID
     */

    String getLogId();

}
