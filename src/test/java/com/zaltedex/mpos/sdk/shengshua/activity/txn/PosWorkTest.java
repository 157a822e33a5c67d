/*
 * Runs sales as an outside request. pay() builds a SALE TxnRequest with the amount as a decimal
 * string, opens RequestActivity with it, and returns the PosWorkActivity that screen starts. Tests
 * read the host's sales list by index, using its size before paying as the index of the new sale.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.logInWithReader;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.next;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.waitFor;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zaltedex.mpos.sdk.core.enums.TransactionType;
import com.zaltedex.mpos.sdk.shengshua.activity.RequestActivity;
import com.zaltedex.mpos.sdk.shengshua.model.TxnRequest;
import com.zaltedex.mpos.stub.MerchantBackend;
import com.zaltedex.mpos.stub.PospHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A card payment with the PIN typed on the reader, as the web apps' SmartPOS plugin asks RequestActivity for it. */
@RunWith(RobolectricTestRunner.class)
public class PosWorkTest {

    static PosWorkActivity pay(String amount) throws Exception {
        TxnRequest request = new TxnRequest();
        request.from = TxnRequest.TXN_FROM_OUTSIDE;
        request.txnType = TransactionType.SALE;
        request.amount = amount;
        Intent intent = new Intent().putExtra("what", 3).putExtra("txn_from", 1).putExtra("txn_request", request);
        RequestActivity requestScreen = Robolectric.buildActivity(RequestActivity.class, intent).setup().get();
        return next(requestScreen, PosWorkActivity.class);
    }

    @Test
    public void approvedSaleIsConfirmedAndGoesToSignature() throws Exception {
        logInWithReader();
        List<PospHost.Sale> sales = MerchantBackend.startAll().posp().sales();
        int before = sales.size();
        PosWorkActivity work = pay("12.34");
        SignatureActivity sign = next(work, SignatureActivity.class);
        // Result code 1 is set once the sale is approved, and 12.34 is recorded as 1234.
        assertEquals(1, shadowOf(work).getResultCode());
        assertEquals(before + 1, sales.size());
        PospHost.Sale sale = sales.get(before);
        assertEquals(1234, sale.amount);
        assertEquals(sale.referenceNo, sign.getIntent().getStringExtra("referNum"));
        // The confirmation can reach the host after the signature screen opens, so the test waits
        // for it.
        waitFor(() -> sale.confirmed);
    }

    @Test
    public void declinedSaleShowsTheHostsReason() throws Exception {
        logInWithReader();
        // The host declines 60000.00; the screen sets result code 2 and an error message starting
        // with 交易失败:, which the test waits for in the dialog and then dismisses.
        PosWorkActivity work = pay("60000.00");
        waitFor(() -> work.errorMessage != null);
        waitForAlert(work.errorMessage);
        assertEquals(2, shadowOf(work).getResultCode());
        assertTrue(work.errorMessage, work.errorMessage.startsWith("交易失败:"));

        // With sim.pin set to 654321 the host rejects the PIN; the finally block clears the
        // property even when an assertion fails, so it does not reach later tests.
        System.setProperty("sim.pin", "654321");
        try {
            PosWorkActivity wrongPin = pay("12.00");
            waitFor(() -> wrongPin.errorMessage != null);
            waitForAlert(wrongPin.errorMessage);
            assertEquals("交易失败:不正确的密码", wrongPin.errorMessage);
        } finally {
            System.clearProperty("sim.pin");
        }
    }
}
