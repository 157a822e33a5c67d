/*
 * Exercises SmartPOS plugin actions from the page that PageBridge.openApp opens, with the page's
 * token as each action's first argument. Token checks and reader screens answer later through
 * poll, while some bad calls are answered in exec's return value. The sales (consume, cancel and
 * refund) also carry a sign, which the test computes from the token, the named parameters and the
 * first app's appKey. The static helpers args, sign and screen are shared with PayPluginTest and
 * UserPluginTest.
 */
package com.zaltedex.mpos.shengshua.Plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zaltedex.mpos.sdk.core.enums.TransactionType;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.sdk.shengshua.activity.BoundReader;
import com.zaltedex.mpos.sdk.shengshua.activity.RequestActivity;
import com.zaltedex.mpos.sdk.shengshua.model.TxnRequest;
import com.zaltedex.mpos.sdk.shengshua.model.TxnResponse;
import com.zaltedex.mpos.shengshua.LoginSupport;
import com.zaltedex.mpos.stub.MerchantBackend;
import com.zaltedex.mpos.stub.WebCalls;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** SmartPOS actions from the app's page, after the backend checks the page's token (and a sale's sign). */
@RunWith(RobolectricTestRunner.class)
public class SmartPOSTest {

    /**
     * Builds the JSON array string that Cordova passes as plugin arguments; for example,
     * args("T0") gives ["T0"].
     */
    static String args(String... values) {
        return new JSONArray(Arrays.asList(values)).toString();
    }

    /** The sign the web app's server gives a sale: over the token and the named parameters. */
    static String sign(String token, String... pairs) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // pairs alternate name and value. For example, sign(t, "amount", "100") signs {token=t,
        // amount=100}. An odd count fails with an index error at the last name.
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        // The key comes from the first entry of the backend's apps list. The backend recomputes
        // the sign with its own key, so the two keys must match for a sale to start.
        String appKey = MerchantBackend.startAll().data().getAsJsonArray("apps").get(0).getAsJsonObject().get("appKey").getAsString();
        return WebCalls.sign(params, appKey);
    }

    /** Waits for the SDK screen that the action opens and checks its request type. */
    static Intent screen(PageBridge page, Class<?> type, int what) throws InterruptedException {
        // nextStarted waits until the page's activity starts another one.
        Intent screen = LoginSupport.nextStarted(page.activity());
        assertEquals(type.getName(), screen.getComponent().getClassName());
        // The default of -1 makes a missing "what" extra fail the check instead of matching 0.
        assertEquals(what, screen.getIntExtra("what", -1));
        return screen;
    }

    @Test
    public void merchantLocationTimeoutQuitAndTheTokenChecks() throws Exception {
        PageBridge page = PageBridge.openApp();
        // An argument array that holds only the page token, reused for the actions that take
        // nothing else.
        String token = args(page.token());
        page.exec("SmartPOS", "getMerchant", token);
        assertTrue(page.poll().contains("\"account\":\"13800000001\""));
        page.exec("SmartPOS", "location", token);
        // location answers with code 9000, msg 成功 and a result object.
        assertTrue(page.poll().contains("\"code\":9000,\"msg\":\"成功\",\"result\":{"));
        page.exec("SmartPOS", "onTimeout", token);
        // While the session is live, onTimeout answers that the app has not timed out.
        assertTrue(page.poll().contains("应用未超时"));
        page.exec("SmartPOS", "refundAll", token);
        assertTrue(page.poll().contains("\"code\":30001"));
        // An action name the plugin does not serve, called with no arguments, gets code 40001
        // straight from exec.
        assertTrue(page.exec("SmartPOS", "it", "[]").contains("\"code\":40001"));
        // The unknown token "T0" fails the backend check and gets code 20001 through poll.
        page.exec("SmartPOS", "getMerchant", args("T0"));
        assertTrue(page.poll().contains("\"code\":20001"));

        // Closes the backend session of the SDK's current authId, so the next onTimeout starts the
        // login action instead of answering.
        MerchantBackend.startAll().closeSession(MPosSdk.getInstance().getCustomModel().authId);
        page.exec("SmartPOS", "onTimeout", token);
        assertEquals("com.zaltedex.mpos.shengshua.action.LOGIN", LoginSupport.nextStarted(page.activity()).getAction());
        page.exec("SmartPOS", "quit", "[]");
        // quit finishes the activity; waitFor polls until isFinishing holds.
        LoginSupport.waitFor(page.activity()::isFinishing);
    }

    @Test
    public void readCardPrintAndCustomPrintAnswerWithTheReaderScreensResult() throws Exception {
        PageBridge page = PageBridge.openApp();
        // readCard starts RequestActivity with what 2.
        page.exec("SmartPOS", "readCard", args(page.token()));
        Intent screen = screen(page, RequestActivity.class, 2);
        // BoundReader plays the reader screen for the started intent and hands its result back to
        // the page's activity. The masked card number comes back as thumbnail.
        BoundReader.answer(page.activity(), screen, BoundReader.open(screen, RequestActivity.class));
        assertTrue(page.poll().contains("\"code\":9000,\"msg\":\"成功\",\"result\":{\"thumbnail\":\"622260******5678\""));

        // A "text" print goes to the reader screen with what 4. The simulated reader answers with
        // code 4000, meaning it does not support custom printing.
        page.exec("SmartPOS", "print", args(page.token(), "text", "欢迎光临"));
        screen = screen(page, RequestActivity.class, 4);
        BoundReader.answer(page.activity(), screen, BoundReader.open(screen, RequestActivity.class));
        assertTrue(page.poll().contains("\"code\":4000,\"msg\":\"不支持自定义打印\""));
        // The unknown print type "pdf" is answered with a print parameter error.
        page.exec("SmartPOS", "print", args(page.token(), "pdf", "欢迎光临"));
        assertTrue(page.poll().contains("打印参数错误"));

        // sptCustomPrint asks the reader (what 5) whether custom printing is supported; the answer
        // here is false, which agrees with the 4000 above.
        page.exec("SmartPOS", "sptCustomPrint", args(page.token()));
        screen = screen(page, RequestActivity.class, 5);
        BoundReader.answer(page.activity(), screen, BoundReader.open(screen, RequestActivity.class));
        assertTrue(page.poll().contains("\"result\":{\"sptCustomPrint\":false}"));
    }

    @Test
    public void salesStartOnlyWithTheSignTheBackendRecomputes() throws Exception {
        PageBridge page = PageBridge.openApp();
        String t = page.token();
        // consume takes the token, amount, orderId, printInfo and a sign over those three values.
        // It starts RequestActivity with what 3 and a SALE request.
        page.exec("SmartPOS", "consume", args(t, "100", "ORD1", "明记", sign(t, "amount", "100", "orderId", "ORD1", "printInfo", "明记")));
        Intent screen = screen(page, RequestActivity.class, 3);
        TxnRequest request = (TxnRequest) screen.getSerializableExtra("txn_request");
        assertEquals(TransactionType.SALE, request.txnType);
        assertEquals("A0001", request.appCode);
        shadowOf(page.activity()).receiveResult(screen, Activity.RESULT_OK, new Intent().putExtra("txn_res", new TxnResponse("123456789012")));
        assertTrue(page.poll().contains("\"txnRef\":\"123456789012\""));

        // cancel puts traceNo first and signs it too; the request becomes a VOIDSALE that carries
        // that traceNo.
        page.exec("SmartPOS", "cancel", args(t, "000123", "100", "ORD1", "明记",
                sign(t, "traceNo", "000123", "amount", "100", "orderId", "ORD1", "printInfo", "明记")));
        request = (TxnRequest) screen(page, RequestActivity.class, 3).getSerializableExtra("txn_request");
        assertEquals(TransactionType.VOIDSALE, request.txnType);
        assertEquals("000123", request.traceNo);
        // refund puts txnRef and txnDate before the amount; the request becomes a REFUND, with
        // refNo taken from txnRef.
        page.exec("SmartPOS", "refund", args(t, "123456789012", "0620", "100", "ORD2", "明记",
                sign(t, "txnRef", "123456789012", "txnDate", "0620", "amount", "100", "orderId", "ORD2", "printInfo", "明记")));
        request = (TxnRequest) screen(page, RequestActivity.class, 3).getSerializableExtra("txn_request");
        assertEquals(TransactionType.REFUND, request.txnType);
        assertEquals("123456789012", request.refNo);

        // Amount 999 sent with a sign over amount 100 gives code 40002, which shows that the sign
        // binds the values actually sent.
        page.exec("SmartPOS", "consume", args(t, "999", "ORD1", "明记", sign(t, "amount", "100", "orderId", "ORD1", "printInfo", "明记")));
        assertTrue(page.poll().contains("\"code\":40002"));
        // A refund with only two of its arguments gives code 40001, delivered here through poll.
        page.exec("SmartPOS", "refund", args(t, "123456789012", "0620"));
        assertTrue(page.poll().contains("\"code\":40001"));
    }
}
