/*
 * Checks PayPlugin's pay from the opened app page. Its arguments are the token, the sign, "WEIXIN"
 * and the amount. The call starts RequestActivity with what 6 and a SCAN_SALE TxnRequest, and the
 * activity's result is sent back to the page, where poll reads it.
 */
package com.zaltedex.mpos.shengshua.Plugin;

import static com.zaltedex.mpos.shengshua.Plugin.SmartPOSTest.args;
import static com.zaltedex.mpos.shengshua.Plugin.SmartPOSTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zaltedex.mpos.sdk.core.enums.TransactionType;
import com.zaltedex.mpos.sdk.shengshua.activity.RequestActivity;
import com.zaltedex.mpos.sdk.shengshua.model.TxnRequest;
import com.zaltedex.mpos.sdk.shengshua.model.TxnResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** pay from the page opens the SDK's scan pay with the page's amount and answers with its result. */
@RunWith(RobolectricTestRunner.class)
public class PayPluginTest {

    @Test
    public void payOpensScanPayAndAnswersWithItsResult() throws Exception {
        PageBridge page = PageBridge.openApp();
        page.exec("PayPlugin", "pay", args(page.token(), "SIGN", "WEIXIN", "100"));
        // screen waits for the started intent and asserts that it is RequestActivity with a "what"
        // extra of 6.
        Intent scanPay = screen(page, RequestActivity.class, 6);
        TxnRequest request = (TxnRequest) scanPay.getSerializableExtra("txn_request");
        assertEquals(TransactionType.SCAN_SALE, request.txnType);
        assertEquals("100", request.amount);
        // The request carries the appCode of the app that openApp opened.
        assertEquals("A0001", request.appCode);
        // receiveResult hands the activity a result as if RequestActivity had returned it. The
        // TxnResponse under txn_res reaches the page, and its reference shows up as txnRef.
        shadowOf(page.activity()).receiveResult(scanPay, Activity.RESULT_OK, new Intent().putExtra("txn_res", new TxnResponse("223456789012")));
        assertTrue(page.poll().contains("\"txnRef\":\"223456789012\""));

        page.exec("PayPlugin", "pay", args(page.token(), "SIGN", "WEIXIN", "100"));
        // A result code other than RESULT_OK (110 here) with no data is answered with code 1000.
        shadowOf(page.activity()).receiveResult(screen(page, RequestActivity.class, 6), 110, null);
        assertTrue(page.poll().contains("\"code\":1000"));
        // An empty sign is rejected at once: exec's own return value carries code 40001.
        assertTrue(page.exec("PayPlugin", "pay", args(page.token(), "", "WEIXIN", "100")).contains("\"code\":40001"));
        // The unknown token "T0" fails the backend check, and the answer comes later through poll
        // with code 20001.
        page.exec("PayPlugin", "pay", args("T0", "SIGN", "WEIXIN", "100"));
        assertTrue(page.poll().contains("\"code\":20001"));
    }
}
