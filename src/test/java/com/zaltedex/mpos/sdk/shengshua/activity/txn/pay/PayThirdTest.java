/*
 * Runs PayThirdActivity on a third-party scan sale for 30.00 with a type V reader and waits for it
 * to finish by itself. The test then checks the result code, the TxnResponse in the result intent
 * and the approved sale the stub host recorded under the response's reference.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zaltedex.mpos.sdk.core.enums.TransactionType;
import com.zaltedex.mpos.sdk.shengshua.activity.BoundReader;
import com.zaltedex.mpos.sdk.shengshua.activity.Screens;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.zaltedex.mpos.sdk.shengshua.model.TxnRequest;
import com.zaltedex.mpos.sdk.shengshua.model.TxnResponse;
import com.zaltedex.mpos.stub.MerchantBackend;
import com.zaltedex.mpos.stub.PospHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Third-party pay through the payment host: a scan sale answered "A7", polled with SCAN_QUERY until it settles. */
@RunWith(RobolectricTestRunner.class)
public class PayThirdTest {

    @Test
    public void pendingScanSaleIsPolledUntilPaid() throws Exception {
        TxnRequest txn = new TxnRequest();
        txn.from = TxnRequest.TXN_FROM_THIRD_PAY;
        txn.txnType = TransactionType.SCAN_SALE;
        txn.payment = "TX01";
        // The barcode is 18 digits, the length ScanPayTest's scanner accepts and its 8-digit case
        // rejects.
        txn.barcode = "134567890123456789";
        txn.amount = "30.00";
        Intent intent = new Intent(BoundReader.logIn(DeviceTypeEnum.V), PayThirdActivity.class).putExtra("txnRequest", txn);
        PayThirdActivity pay = BoundReader.open(intent, PayThirdActivity.class);
        // The price view shows the amount with a currency sign and a space.
        assertEquals("￥ 30.00", Screens.text(pay, "priceText"));
        Screens.waitFor(pay::isFinishing);

        // On this screen a paid sale finishes with result code 1.
        assertEquals(1, shadowOf(pay).getResultCode());
        TxnResponse response = (TxnResponse) shadowOf(pay).getResultIntent().getSerializableExtra("txnResponse");
        assertEquals("00", response.respCode);
        PospHost.Sale sale = null;
        // The last sale whose reference matches txnRef is kept. If none matches, sale stays null
        // and the next line throws.
        for (PospHost.Sale each : MerchantBackend.startAll().posp().sales()) {
            sale = each.referenceNo.equals(response.txnRef) ? each : sale;
        }
        assertEquals("APPROVED", sale.state);
        // Amounts are kept in cents, so 30.00 becomes 3000.
        assertEquals(3000, sale.amount);
    }
}
