package com.zaltevio.face.yitulivenessdetectionsdk.verification;

/**
 * 比对结果.
 */
public class VerificationResult {
    /**
     * 最终判定的结果, 0 或 1
     */
    public int verifyResult = 0;

    /**
     * 比对的相似度
     */
    public double similarity = 0.0;
}
