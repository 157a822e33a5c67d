/*
 * Makes one synchronous JSON call. It opens an HttpURLConnection, sets the method, timeouts and
 * headers, and writes the optional body. It reads the reply only when the status is 200 and parses
 * it as a JSONObject. The connection is disconnected on every path, including thrown exceptions.
 */
package com.zaltevio.face.utilities.backend;

import com.zaltevio.face.utilities.result.AccessInfo;
import com.zaltevio.face.utilities.support.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a JSON request to the face verification server and returns its JSON reply.
 */
public class BackendClient {
    public static JSONObject request(URL url, String method, AccessInfo accessInfo, String token,
                                     JSONObject body, int connectTimeoutMs, int readTimeoutMs)
            throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // Every setting and header comes before the body is written or the status is read,
            // because HttpURLConnection connects at that point and rejects later changes.
            connection.setRequestMethod(method);
            connection.setConnectTimeout(connectTimeoutMs);
            connection.setReadTimeout(readTimeoutMs);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("x-access-id", accessInfo.getAccessId());
            // The token header is optional, and a null token simply leaves it out.
            if (token != null) {
                connection.setRequestProperty("x-token", token);
            }
            // Output is enabled only when there is a body, so a call without one sends none.
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            // Only 200 counts as success. A 201 or 204 also throws an IOException naming the code
            // and URL.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            FileUtils.copyStream(connection.getInputStream(), reply);
            // The reply is decoded as UTF-8. An empty or non-object body makes JSONObject throw
            // JSONException.
            return new JSONObject(reply.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
