/*
 * Starts a loopback HTTP server per test and drives VolleyRequester against it, checking that a
 * JSON envelope reaches the ResponseCallback as a ResponseResult. Each request goes through
 * post(), which keeps idling the Robolectric main looper until one of the two callbacks has filled
 * an Outcome field. Later tests add a context whose data has another shape, stop the server so the
 * host is unreachable, and check what BitmapLruCache does when it evicts an image or misses one.
 */
package com.zaltedex.mpos.common.network.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zaltedex.mpos.common.network.volley.image.BitmapLruCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Replies in the envelope {result, errorCode, errorMsg, data} reach the callback as ResponseResult. */
@RunWith(RobolectricTestRunner.class)
public class VolleyRequesterTest {

    /**
     * Target type for the envelope's data object; only checkResult is read back.
     */
    static class PasswordCheck {
        boolean checkResult;
    }

    /**
     * Records whichever callback fires; if both fields are still null after post(), the wait ran
     * out.
     */
    static class Outcome implements ResponseCallback<PasswordCheck> {
        ResponseResult<PasswordCheck> success;
        ResponseResult<PasswordCheck> failed;

        @Override
        public void onSuccess(ResponseResult<PasswordCheck> result) {
            success = result;
        }

        @Override
        public void onFailed(ResponseResult<PasswordCheck> result) {
            failed = result;
        }
    }

    /**
     * Created in setUp and stopped in tearDown, so every test gets a fresh server and port.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which the tests read back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/check", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A body containing password=123456 gets result true with data {checkResult:true}; any
            // other body, such as password=000000, gets result false, code E100 and data as an
            // empty string.
            String reply = form.contains("password=123456")
                    ? "{\"result\":true,\"errorCode\":\"\",\"errorMsg\":\"\",\"data\":{\"checkResult\":true}}"
                    : "{\"result\":false,\"errorCode\":\"E100\",\"errorMsg\":\"wrong password\",\"data\":\"\"}";
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // init must run before post() calls getInstance().
        VolleyRequester.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Outcome post(String url, String password) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        Outcome outcome = new Outcome();
        VolleyRequester.getInstance().request(url, params, PasswordCheck.class, outcome);
        // Up to 1000 rounds of idle plus 10 ms, about ten seconds; idle runs the main-looper tasks
        // that deliver the callbacks.
        for (int i = 0; i < 1000 && outcome.success == null && outcome.failed == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return outcome;
    }

    @Test
    public void envelopeIsParsedWithItsDataOrItsError() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/check";

        Outcome ok = post(url, "123456");
        assertTrue(ok.success.isResult());
        assertTrue(ok.success.getData().checkResult);

        Outcome refused = post(url, "000000");
        // A refusal still arrives through onSuccess: the envelope parsed, and result false carries
        // the error, while the empty-string data comes back as null.
        assertFalse(refused.success.isResult());
        assertEquals("E100", refused.success.getErrorCode());
        assertEquals("wrong password", refused.success.getErrorMsg());
        assertNull(refused.success.getData());
    }

    @Test
    public void dataOfAnotherShapeReportsAParseFailure() throws Exception {
        server.createContext("/list", exchange -> {
            // data is an array where PasswordCheck needs an object, so onFailed gets PARSE_FAILED
            // instead of onSuccess.
            byte[] body = "{\"result\":true,\"errorCode\":\"\",\"errorMsg\":\"\",\"data\":[true]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });

        Outcome outcome = post("http://127.0.0.1:" + server.getAddress().getPort() + "/list", "123456");
        assertNull(outcome.success);
        assertEquals(ResponseResult.PARSE_FAILED, outcome.failed.getErrorCode());
    }

    @Test
    public void unreachableHostReportsANetworkFailure() throws Exception {
        int port = server.getAddress().getPort();
        // The port is kept but the server is stopped first, so the connection is refused and
        // onFailed reports NETWORK_FAILED.
        server.stop(0);

        Outcome outcome = post("http://127.0.0.1:" + port + "/check", "123456");
        assertNull(outcome.success);
        assertFalse(outcome.failed.isResult());
        assertEquals(ResponseResult.NETWORK_FAILED, outcome.failed.getErrorCode());
    }

    @Test
    public void anEvictedImageStaysDrawableAndAMissGoesOnToTheFileCache() {
        // With a limit of 4, putting a second 32 by 32 bitmap is expected to push out the first;
        // the test only checks that the evicted bitmap is not recycled and that a key never put
        // returns null.
        BitmapLruCache cache = new BitmapLruCache(4);
        Bitmap shown = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        cache.putBitmap("http://127.0.0.1/a.png", shown);
        cache.putBitmap("http://127.0.0.1/b.png", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        assertFalse(shown.isRecycled());
        assertNull(cache.getBitmap("http://127.0.0.1/c.png"));
    }
}
