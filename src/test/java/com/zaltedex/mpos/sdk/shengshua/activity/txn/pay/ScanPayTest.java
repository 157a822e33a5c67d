/*
 * Tests the scan-to-pay path that RequestActivity runs for a web app's PayPlugin, plus the later
 * scan void. setUp logs in with a type V reader and opens RequestActivity with what = 6 and a
 * 12.00 scan-sale request. pay then drives the chain of started activities by hand: the request
 * starts PayScanActivity, the scanner starts PayThirdProActivity, and each result is answered back
 * in reverse order. The tests then read the backend's scanPays records and the request's result
 * intent.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn.pay;

import static com.zaltedex.mpos.sdk.shengshua.activity.BoundReader.answer;
import static com.zaltedex.mpos.sdk.shengshua.activity.BoundReader.open;
import static com.zaltedex.mpos.sdk.shengshua.activity.BoundReader.scan;
import static com.zaltedex.mpos.sdk.shengshua.activity.BoundReader.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaltedex.mpos.sdk.core.enums.TransactionType;
import com.zaltedex.mpos.sdk.shengshua.activity.BoundReader;
import com.zaltedex.mpos.sdk.shengshua.activity.RequestActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.Screens;
import com.zaltedex.mpos.sdk.shengshua.activity.txn.RefundOrCancelActivity;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.zaltedex.mpos.sdk.shengshua.model.TxnModel;
import com.zaltedex.mpos.sdk.shengshua.model.TxnRequest;
import com.zaltedex.mpos.sdk.shengshua.model.TxnResponse;
import com.zaltedex.mpos.sdk.shengshua.widget.ConfirmDialog;
import com.zaltedex.mpos.shengshua.activity.home.MainActivity;
import com.zaltedex.mpos.stub.MerchantBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Scan to pay from a web app's PayPlugin: RequestActivity what=6, the scanner, scanCodePay and its polling; the scan void. */
@RunWith(RobolectricTestRunner.class)
public class ScanPayTest {

    private MainActivity home;
    private RequestActivity request;

    @Before
    public void setUp() throws Exception {
        home = BoundReader.logIn(DeviceTypeEnum.V);
        TxnRequest txn = new TxnRequest();
        txn.from = TxnRequest.TXN_FROM_THIRD_PAY;
        txn.txnType = TransactionType.SCAN_SALE;
        txn.payment = "TX01";
        txn.amount = "12.00";
        // The extra keys here are "txn_request" and "txn_res", not the "txnRequest" and
        // "txnResponse" that PayThirdActivity uses.
        Intent intent = new Intent(home, RequestActivity.class).putExtra("what", 6).putExtra("txn_request", txn)
                .putExtra("PLUGIN_NAME", "PayPlugin");
        request = open(intent, RequestActivity.class);
    }

    /** Scans the code and, when the scanner accepts it, answers the scanner with the payment screen's result. */
    private PayScanActivity pay(String code) {
        // started returns the intent that the request launched, and open builds the scanner from
        // it.
        Intent scanIntent = started(request);
        PayScanActivity scanner = open(scanIntent, PayScanActivity.class);
        scan(scanner, code);
        Intent payIntent = started(scanner);
        // The payment screen's result has to reach the scanner first. Only then does the scanner
        // have a result to hand to the request, so these two answers cannot be swapped.
        answer(scanner, payIntent, open(payIntent, PayThirdProActivity.class));
        answer(request, scanIntent, scanner);
        return scanner;
    }

    /**
     * Looks up a backend payment by its scanned auth code, checking each entry in turn. It returns
     * null when no entry has that code, which the refused-code test relies on.
     */
    private static JsonObject payment(String code) throws Exception {
        for (JsonElement each : MerchantBackend.startAll().data().getAsJsonArray("scanPays")) {
            if (each.getAsJsonObject().get("authCode").getAsString().equals(code)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void acceptedCodeIsPendingThenPaidOnQueryAndVoided() throws Exception {
        pay("134567890123456789");
        assertEquals(Activity.RESULT_OK, shadowOf(request).getResultCode());
        TxnResponse response = (TxnResponse) shadowOf(request).getResultIntent().getSerializableExtra("txn_res");
        JsonObject paid = payment("134567890123456789");
        assertEquals("PAID", paid.get("state").getAsString());
        // The backend's txnNo is what the SDK reports to the caller as txnRef.
        assertEquals(paid.get("txnNo").getAsString(), response.txnRef);
        assertEquals("12.00", paid.get("totalFee").getAsString());

        // the scan void from the transaction's detail: pay password, then /pureAppPay/refund
        TxnModel txn = new TxnModel();
        txn.txnType = TransactionType.SCAN_VOIDSALE;
        // The chained assignment gives bankName and txnWay the same payment code, "TX01".
        txn.bankName = txn.txnWay = "TX01";
        txn.shortPan = "134567******6789";
        txn.payAmount = "12.00";
        txn.srvEntryMode = "032";
        // The void names the original by the terminal trace and batch numbers that the backend
        // recorded for the payment.
        txn.originalTraceNo = paid.get("termTraceNo").getAsString();
        txn.originalBatchNo = paid.get("termBatchNo").getAsString();
        txn.originalReferNo = response.txnRef;
        txn.originalTransDateTime = txn.originalFormatTxnTime = "20260101120000";
        RefundOrCancelActivity refund = open(new Intent(home, RefundOrCancelActivity.class).putExtra("txn_model", txn),
                RefundOrCancelActivity.class);
        ((EditText) refund.findViewById(refund.getResources().getIdentifier("edtTxnPwd", "id", refund.getPackageName()))).setText("123456");
        Screens.click(refund, "btnOk");
        // The void's outcome is shown in a ConfirmDialog, so its appearance marks the end of the
        // request.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertEquals("REFUNDED", paid.get("state").getAsString());
        TextView message = ShadowDialog.getLatestDialog().findViewById(refund.getResources().getIdentifier("sdk_dialog_message", "id", refund.getPackageName()));
        assertEquals(TransactionType.SCAN_VOIDSALE.getName() + "成功", message.getText().toString());
    }

    @Test
    public void refusedCodeFailsThePayment() throws Exception {
        pay("991234567890123456");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(request).getResultCode());
        // The error message ends with a space, and assertEquals requires it exactly.
        assertEquals("交易失败 ", shadowOf(request).getResultIntent().getStringExtra("err_msg"));
        // A refused code leaves no scanPays record at all.
        assertNull(payment("991234567890123456"));
    }

    @Test
    public void codeOfTheWrongLengthIsScannedAgain() throws Exception {
        PayScanActivity scanner = open(started(request), PayScanActivity.class);
        // An 8-digit code is rejected in the scanner itself with the invalidate_scan_code toast,
        // and no payment screen is started.
        scan(scanner, "13456789");
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(scanner.getString(scanner.getResources().getIdentifier("invalidate_scan_code", "string", scanner.getPackageName())),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }
}
