/*
 * Runs on the worker thread started by VerificationClientImpl.sendImage: it builds a JSON body
 * with the user ID and Base64 image, posts it to the verify URL, records timing, and on a zero rtn
 * copies the pair result, similarity and log ID into the client and appends a DetectionResult.
 * Each failure only increments one client counter, leaving sessionEnded false.
 */
package com.zaltevio.face.yitulivenessdetectionsdk.verification;

import android.util.Base64;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.zaltevio.face.utilities.backend.BackendClient;
import com.zaltevio.face.utilities.result.DetectionResult;
import com.zaltevio.face.utilities.support.Logger;
import com.zaltevio.face.utilities.support.MetricStore;
import com.zaltevio.face.yitufaceverificationsdk.datatype.FrameData;

class VerifyRequestTask implements Runnable {
    final VerificationClientImpl client;
    final byte[] imageBytes;
    final List imageList;

    VerifyRequestTask(VerificationClientImpl client, byte[] bytes, List list) {
        this.client = client;
        this.imageBytes = bytes;
        this.imageList = list;
    }

    public void run() {
        JSONObject request = new JSONObject();
        try {
            request.put("user_id", client.userId);
            // NO_WRAP keeps the Base64 text on one line without inserted line breaks.
            request.put("query_image_content", Base64.encodeToString(imageBytes, Base64.NO_WRAP));
        } catch (JSONException je) {
            Logger.error("FaceImageVerificationClientImpl2", "fail to makeup request",  je);
            // A body that cannot be built counts as a format failure and sends nothing.
            client.formatFailCount += 1;
            return ;
        }

        try {
            long t0 = System.currentTimeMillis();
            client.requestStartTimes.add(t0);

            // Blocks this worker until a response or exception; getResult's join waits for that.
            JSONObject response = BackendClient.request(client.verifyUrl, "POST", client.config, client.apiPath, request, 5000, 15000);

            long t1 = System.currentTimeMillis();
            client.requestEndTimes.add(t1);
            // Only the request call is timed: start 1000 and end 1250 give 250 ms, stored as a
            // metric.
            client.rttMillis = t1 - t0;
            MetricStore.putValue("verify_debug_info", "RTT",  "" + client.rttMillis);

            // A nonzero rtn counts as a server failure, so getVerifyResult later returns 1.
            if (response.getInt("rtn") != 0) {
                Logger.error("FaceImageVerificationClientImpl2", "request error " + response.getString("message"));
                client.serverFailCount += 1;
            } else {
                client.sessionEnded = true;
                client.pairVerifyResult = response.getInt("pair_verify_result");
                client.pairSimilarity = (float)response.getDouble("pair_verify_similarity");
                if (response.has("logid")) {
                    client.logId = response.getString("logid");
                } else {
                    client.logId = "invalid";
                }
                // The result copies the first frame's rotation and width, with maxValue holding
                // the pair result and score the similarity.
                int rotation = ((FrameData)this.imageList.get(0)).rotation;
                DetectionResult result = new DetectionResult();
                result.index = rotation;
                result.state = ((FrameData)this.imageList.get(0)).width;
                result.minValue = 0;
                result.maxValue = client.pairVerifyResult;
                result.score = client.pairSimilarity;
                synchronized(client.results) {
                    client.results.add(result);
                }
            }
        } catch (JSONException je) {
            // A missing response field throws here and counts as a server failure.
            Logger.error("FaceImageVerificationClientImpl2", "ServerFail: ", je);
            client.serverFailCount += 1;
        } catch (IOException ie) {
            Logger.error("FaceImageVerificationClientImpl2", "NetworkFail:", ie);
            client.networkFailCount += 1;
        }
    }
}
