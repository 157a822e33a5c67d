/*
 * Implements VerificationClient by sending a verification image from a worker thread and reading
 * back the pair result that thread writes. initSession must come first: it parses the three URLs,
 * creates the worker list and resets counters and flags. sendImage either records a local
 * DetectionResult or starts a VerifyRequestTask; getResult joins the workers before reading
 * sessionEnded, pairVerifyResult and pairSimilarity. The task writes those fields, the failure
 * counters and timing lists directly from its own thread.
 */
package com.zaltevio.face.yitulivenessdetectionsdk.verification;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.zaltevio.face.utilities.result.AccessInfo;
import com.zaltevio.face.utilities.result.DetectionResult;
import com.zaltevio.face.utilities.support.Logger;
import com.zaltevio.face.yitufaceverificationsdk.datatype.FrameData;

/**
 * FaceImageVerification API核心实现
 */
public class VerificationClientImpl implements VerificationClient {
    /**
     * URL verifyUrl
     */
    URL verifyUrl = null;
    /**
     * URL session_url
     */
    private URL sessionUrl = null;
    /**
     * URL resultUrl
     */
    private URL resultUrl = null;

    AccessInfo config;
    String apiPath;

    String userId;
    /**
     * Set true by a successful response, or by waitForRequests when no worker was started; both
     * getters read it.
     */
    Boolean sessionEnded = false;
    /**
     * Starts at 1; getVerifyResult returns 0 only when this is 0 and sessionEnded is true.
     */
    int pairVerifyResult = 1;
    float pairSimilarity = 0.0f;

    private List<Thread> workerThreads;
    int networkFailCount = 0;
    int serverFailCount = 0;
    int formatFailCount = 0;
    /**
     * Replaced by startSession and by a response's logid; sendImage throws while it is empty.
     */
    String logId = "onlyliveness";
    private Boolean threadsJoined = false;

    /**
     * Once this is above 0, later sendImage calls return at once, so at most one request goes out.
     * initSession resets it.
     */
    private Integer pendingCount = 0;
    private int requestCount = 0;

    long rttMillis = 0;
    List<Long>   requestStartTimes = new  ArrayList<Long>();
    List<Long>   requestEndTimes = new ArrayList<Long>();



    List<DetectionResult> results = new ArrayList<>();

    /**
     * Joins every worker thread, retrying after interrupts, so results are read only after
     * requests finish. It runs once per session; later calls return at once because threadsJoined
     * stays true until initSession.
     */
    private void waitForRequests() {
        if (!threadsJoined) {
            for (Thread verifyRequestThread : workerThreads) {
                while (verifyRequestThread.isAlive()) {
                    try {
                        verifyRequestThread.join();
                    } catch (InterruptedException ie) {
                        Logger.warn("FaceImageVerificationClientImpl2", "" + ie);
                    }
                }
            }
            // With no worker, for example after the local DetectionResult path, getSimilarity then
            // returns pairSimilarity instead of 0.
            if (workerThreads.size() == 0) {
                // 尚未发起任何请求, sesssion 是已经结束的
                sessionEnded = true;
            }
            workerThreads.clear();
            threadsJoined = true;
        }

    }

    @Override
    public void initSession(String sessionUrl, String verifyUrl, String resultUrl, AccessInfo config) {
        // A malformed URL is only logged and the remaining assignments are skipped, keeping
        // earlier values, null at first.
        try {
            this.sessionUrl = new URL(sessionUrl);
            this.verifyUrl = new URL(verifyUrl);
            this.resultUrl = new URL(resultUrl);
        } catch (MalformedURLException me) {
            Logger.error("FaceImageVerificationClientImpl2","invalid url", me);
        }
        this.config = config;
        this.sessionEnded = false;
        // A fresh list each session; waitForRequests and the request path of sendImage use it, so
        // before initSession they throw NullPointerException.
        workerThreads = new ArrayList<Thread>();
        this.formatFailCount = 0;
        this.serverFailCount = 0;
        this.networkFailCount = 0;
        this.pendingCount = 0;
        this.threadsJoined = false;
    }

    @Override
    public String startSession(String userId, ComparisonCount faceParameter) {
        this.userId = userId;
        // The log ID becomes the literal "invalid" until a successful response supplies one;
        // VerifyRequestTask puts userId in the request body.
        this.logId = "invalid";
        return this.logId;
    }

    @Override
    public void sendImage(String sessionId, List<FrameData> list) {
        // Once the session has ended, calls do nothing.
        if (!this.sessionEnded) {
            if (logId.isEmpty()) {
                throw new IllegalStateException("session not started");
            }

            synchronized(this.pendingCount) {
                if (this.pendingCount > 0) {
                    // 已经发起过请求, skip
                    return ;
                }
                this.pendingCount += 1;
            }
            // Only the first frame is examined: a false mirrored flag stores a result whose state
            // and index copy its width and rotation, and starts no worker, so waitForRequests
            // later ends the session.
            if (list.get(0).mirrored == false) {
                // 动作检测失败, 不发送身份认证请求
                DetectionResult result = new DetectionResult();
                result.state = list.get(0).width;
                result.index = list.get(0).rotation;
                synchronized(results) {
                    results.add(result);
                }
                Logger.error("FaceImageVerificationClientImpl2", "动作检测失败, 不发送身份认证请求");
            } else {
                byte[] bytes = list.get(0).bytes;
                Thread verifyRequestThread = new Thread(new VerifyRequestTask(this, bytes, list));
                verifyRequestThread.start();
                workerThreads.add(verifyRequestThread);
            }
        }
    }

    @Override
    public VerificationResult getResult() {
        VerificationResult result = new VerificationResult();
        waitForRequests();
        result.verifyResult = this.getVerifyResult();
        result.similarity = this.getSimilarity();
        return result;
    }

    @Override
    public String getLogId() {
        return logId;
    }

    private float getSimilarity() {
        waitForRequests();
        if (!sessionEnded) {
            Logger.error("FaceImageVerificationClientImpl2", "get pair verify similarity before session ended");
            return 0.0f;
        } else {
            return pairSimilarity;
        }
    }

    private int getVerifyResult() {
        waitForRequests();
        // Example: a response with pair_verify_result 0 gives 0; a network failure leaves
        // sessionEnded false and gives 1.
        if (sessionEnded && pairVerifyResult == 0) {
            return 0;
        } else {
            return 1;
        }
    }

}
