/*
 * Logs a merchant in with a type V reader bound, then opens RequestActivity with what=3 and a
 * TxnRequest marked as coming from outside. The test follows the PosWorkActivity that
 * RequestActivity starts, hands that screen's result back, and reads the TxnResponse under
 * txn_res. The first test chains a sale, a refund and a void of that one sale and checks each step
 * against the sale the PospHost recorded. The second reads the err_msg that a refusal carries when
 * the transaction extra is missing or the device has been cleared.
 */
package com.zaltedex.mpos.sdk.shengshua.activity;

import static com.zaltedex.mpos.sdk.shengshua.activity.BoundReader.answer;
import static com.zaltedex.mpos.sdk.shengshua.activity.BoundReader.open;
import static com.zaltedex.mpos.sdk.shengshua.activity.BoundReader.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zaltedex.mpos.sdk.core.enums.TransactionType;
import com.zaltedex.mpos.sdk.shengshua.activity.txn.PosWorkActivity;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.zaltedex.mpos.sdk.shengshua.model.TxnRequest;
import com.zaltedex.mpos.sdk.shengshua.model.TxnResponse;
import com.zaltedex.mpos.shengshua.activity.home.MainActivity;
import com.zaltedex.mpos.stub.MerchantBackend;
import com.zaltedex.mpos.stub.PospHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * RequestActivity what=3: an outside sale, refund and void by txn_request, each answered with its txnResponse;
 * a request without its transaction or without a reader bound is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestActivityTest {

    /**
     * Set by each test's logIn before request() and refusal() use it as the intent's context.
     */
    private MainActivity home;

    /** The web app's request runs on the payment screen; RequestActivity answers the caller with txn_res. */
    private TxnResponse request(TxnRequest txn) {
        RequestActivity request = open(new Intent(home, RequestActivity.class).putExtra("what", 3).putExtra("txn_request", txn),
                RequestActivity.class);
        // started() waits until the payment screen is launched; answer() then waits for it to
        // finish before passing its result back.
        Intent work = started(request);
        answer(request, work, open(work, PosWorkActivity.class));
        assertEquals(Activity.RESULT_OK, shadowOf(request).getResultCode());
        return (TxnResponse) shadowOf(request).getResultIntent().getSerializableExtra("txn_res");
    }

    private static TxnRequest outside(TransactionType type, String amount) {
        TxnRequest txn = new TxnRequest();
        txn.from = TxnRequest.TXN_FROM_OUTSIDE;
        txn.txnType = type;
        txn.amount = amount;
        return txn;
    }

    @Test
    public void outsideSaleIsRefundedThenVoided() throws Exception {
        home = BoundReader.logIn(DeviceTypeEnum.V);

        TxnResponse paid = request(outside(TransactionType.SALE, "20.00"));
        PospHost.Sale sale = null;
        // Keeps the last recorded sale whose reference equals txnRef; it stays null if none
        // matches.
        for (PospHost.Sale each : MerchantBackend.startAll().posp().sales()) {
            sale = each.referenceNo.equals(paid.txnRef) ? each : sale;
        }
        assertEquals(2000, sale.amount);

        TxnRequest refund = outside(TransactionType.REFUND, "5.00");
        refund.refNo = paid.txnRef;
        // txnDate takes the four characters at index 4 to 7 of the sale's txnTime.
        refund.txnDate = paid.txnTime.substring(4, 8);
        assertEquals("00", request(refund).respCode);
        // The same Sale object is read again, so 5.00 now shows as 500 refunded.
        assertEquals(500, sale.refunded);

        TxnRequest cancel = outside(TransactionType.VOIDSALE, "20.00");
        cancel.traceNo = paid.traceNo; // the sale's trace, as txn_res handed it to the caller
        assertEquals("00", request(cancel).respCode);
        assertEquals("VOIDED", sale.state);
    }

    private String refusal(Intent intent) {
        // setClass retargets the given intent; a refusal finishes with RESULT_CANCELED and its
        // reason under err_msg.
        RequestActivity request = open(intent.setClass(home, RequestActivity.class), RequestActivity.class);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(request).getResultCode());
        return shadowOf(request).getResultIntent().getStringExtra("err_msg");
    }

    @Test
    public void requestWithoutItsTransactionOrWithoutAReaderIsRefused() throws Exception {
        home = BoundReader.logIn(DeviceTypeEnum.V);
        assertEquals("交易请求失败", refusal(new Intent().putExtra("what", 3)));
        // With the device cleared, a complete request is refused with the other message.
        DeviceManager.getInstance().clearDevice();
        assertEquals("未设置连接方式，请设置后再进行操作!", refusal(new Intent().putExtra("what", 3)
                .putExtra("txn_request", outside(TransactionType.SALE, "20.00"))));
    }
}
