/*
 * Tests voiding and refunding a sale through RefundOrCancelActivity against the stub merchant
 * backend and payment host. Each test logs in with a bound reader and, where it needs a real sale,
 * pays one through PosWorkTest.pay and reads it back as the newest sale the stub host holds. It
 * then opens the screen with a TxnModel naming that sale's trace and reference numbers and types
 * the pay password. The screen hands off to PosWorkActivity for the reader flow. The outcome is
 * checked on the host's sale record or on PosWorkActivity's result code.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.click;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.logInWithReader;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.next;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.waitFor;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.waitForAlert;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zaltedex.mpos.sdk.core.enums.TransactionType;
import com.zaltedex.mpos.sdk.shengshua.model.TxnModel;
import com.zaltedex.mpos.stub.MerchantBackend;
import com.zaltedex.mpos.stub.PospHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Voiding and refunding a sale from its transaction detail: pay password checked by the backend, then the reader flow. */
@RunWith(RobolectricTestRunner.class)
public class RefundOrCancelTest {

    /** Opens the screen with the txn_model the transaction detail builds for a sale. */
    private static RefundOrCancelActivity open(TransactionType type, String traceNo, String referenceNo) {
        TxnModel model = new TxnModel();
        model.txnType = type;
        model.bankName = "工商银行";
        model.shortPan = "6222021234567890";
        model.payAmount = "5.00";
        model.originalTraceNo = traceNo;
        // The original time is the current epoch milliseconds as text, so it always falls on the
        // day the test runs.
        model.originalTransDateTime = String.valueOf(System.currentTimeMillis());
        model.originalBatchNo = "000001";
        model.originalReferNo = referenceNo;
        // The extra key "txn_model" is the one ScanPayTest also uses to open this screen.
        Intent intent = new Intent().putExtra("txn_model", model);
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById is called.
        return Robolectric.buildActivity(RefundOrCancelActivity.class, intent).setup().get();
    }

    /**
     * Types the password into edtTxnPwd, presses btnOk and returns the PosWorkActivity that the
     * screen starts. The views are looked up by resource name, so a renamed id fails here at run
     * time and not at compile time.
     */
    private static PosWorkActivity confirm(RefundOrCancelActivity screen, String payPassword) {
        ((EditText) screen.findViewById(screen.getResources().getIdentifier("edtTxnPwd", "id", screen.getPackageName()))).setText(payPassword);
        click(screen, "btnOk");
        return next(screen, PosWorkActivity.class);
    }

    @Test
    public void saleIsVoidedAfterThePayPasswordCheck() throws Exception {
        logInWithReader();
        next(PosWorkTest.pay("5.00"), SignatureActivity.class);
        // The sale just paid is the last one in the host's list, at index size() - 1.
        PospHost.Sale sale = MerchantBackend.startAll().posp().sales().get(MerchantBackend.startAll().posp().sales().size() - 1);
        RefundOrCancelActivity screen = open(TransactionType.VOIDSALE, sale.traceNo, sale.referenceNo);
        ((EditText) screen.findViewById(screen.getResources().getIdentifier("edtTxnPwd", "id", screen.getPackageName()))).setText("999999");
        click(screen, "btnOk");
        waitForToast("支付密码错误，请重新输入");

        PosWorkActivity work = confirm(screen, "123456");
        next(work, SignatureActivity.class);
        // The host marks the sale VOIDED only after the reader flow has reached the signature
        // screen.
        assertEquals("VOIDED", sale.state);
    }

    @Test
    public void voidNamingNoSaleIsRefusedByTheHost() throws Exception {
        logInWithReader();
        // Trace 999999 and an all-zero reference number match no sale the host holds.
        PosWorkActivity work = confirm(open(TransactionType.VOIDSALE, "999999", "000000000000"), "123456");
        waitFor(() -> work.errorMessage != null);
        waitForAlert(work.errorMessage);
        // PosWorkActivity finishes with result code 2 when the host refuses the transaction.
        assertEquals(2, shadowOf(work).getResultCode());
    }

    @Test
    public void saleIsRefundedByItsReferenceNumber() throws Exception {
        logInWithReader();
        next(PosWorkTest.pay("5.00"), SignatureActivity.class);
        List<PospHost.Sale> sales = MerchantBackend.startAll().posp().sales();
        PospHost.Sale sale = sales.get(sales.size() - 1);
        next(confirm(open(TransactionType.REFUND, sale.traceNo, sale.referenceNo), "123456"), SignatureActivity.class);
        // Refunded amounts are kept in cents, so 5.00 becomes 500.
        assertEquals(500, sale.refunded);
    }
}
