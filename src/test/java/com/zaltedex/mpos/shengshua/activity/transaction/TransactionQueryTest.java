/*
 * Checks the transaction list and detail screens against approved sales kept by the payment host
 * stub. SaleSupport creates sales for the logged-in merchant, and MonthListSupport drives the
 * list's load-more and pull-down gestures. MonthListSupport also swaps in backend handlers that
 * delay or refuse a month; each test puts the replaced handler back in a finally block. Sale times
 * are changed in place on the host's Sale objects to move sales into earlier days or months, so
 * the test that moves them by months restores them afterwards.
 */
package com.zaltedex.mpos.shengshua.activity.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltedex.mpos.sdk.core.enums.TransactionType;
import com.zaltedex.mpos.sdk.shengshua.activity.txn.RefundOrCancelActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.txn.SignatureActivity;
import com.zaltedex.mpos.sdk.shengshua.model.TxnModel;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.LoginSupport;
import com.zaltedex.mpos.shengshua.MonthListSupport;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.SaleSupport;
import com.zaltedex.mpos.shengshua.activity.home.MainActivity;
import com.zaltedex.mpos.shengshua.model.QueryTransactionModel.StatisticsList;
import com.zaltedex.mpos.stub.MerchantBackend;
import com.zaltedex.mpos.stub.PospHost;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

/** Card sales the payment host approved, by month in the transaction list, and their detail. */
@RunWith(RobolectricTestRunner.class)
public class TransactionQueryTest {

    @Test
    public void salesOfTheMonthLoadTenAtATimeAndOpenTheirDetailWithSignature() throws Exception {
        // The sales below are made for this logged-in merchant, so they appear in its list.
        MainActivity main = LoginSupport.logIn("13800000001", "pass1234");
        String[] amounts = new String[11];
        for (int i = 0; i < amounts.length; i++) {
            // Gives "1.50" for i = 0 up to "11.50" for i = 10. The last sale, 11.50, is therefore
            // the newest.
            amounts[i] = (i + 1) + ".50";
        }
        PospHost.Sale[] sales = SaleSupport.sales(amounts);
        PospHost.Sale newest = sales[sales.length - 1];
        // Only the newest sale gets a signature, which the detail later shows as an image.
        uploadSignature(newest.referenceNo);

        main.findViewById(R.id.billBtn).performClick();
        Intent opened = LoginSupport.nextStarted(main);
        QueryTransactionActivity list = Robolectric.buildActivity(QueryTransactionActivity.class, opened).setup().get();
        // The first of four groups holds ten rows although eleven sales exist. Its first row is
        // the newest sale, with the card number masked and the bank name in brackets.
        LoginSupport.waitFor(() -> list.tradeLists.size() == 4);
        assertEquals(10, list.tradeLists.get(0).size());
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list.getExpandableListView());
        assertEquals("622260******5678(交通银行)", ((TextView) row.findViewById(R.id.card_no)).getText().toString());
        assertEquals("11.50元", ((TextView) row.findViewById(R.id.money)).getText().toString());

        // Sales from earlier tests share the host, so the count after one load-more is taken from
        // there. Every sale on the newest sale's terminal that is not REVERSED is counted, and the
        // total is capped at 20, two pages of ten.
        int thisMonth = 0;
        for (PospHost.Sale sale : MerchantBackend.startAll().posp().sales()) {
            thisMonth += sale.terminalNo.equals(newest.terminalNo) && !"REVERSED".equals(sale.state) ? 1 : 0;
        }
        int expected = Math.min(thisMonth, 20);
        MonthListSupport.loadMore(list);
        LoginSupport.waitFor(() -> list.tradeLists.get(0).size() == expected);

        // Position 1 is the first child under the expanded first group. The amount 11.50 shown by
        // the detail confirms this is the newest sale.
        list.getExpandableListView().performItemClick(null, 1, 0);
        TransactionDetailActivity detail = Robolectric.buildActivity(TransactionDetailActivity.class,
                LoginSupport.nextStarted(list)).setup().get();
        // Waiting for the confirm button lets the detail finish loading before its fields are
        // read.
        LoginSupport.waitFor(() -> detail.confirmButton.isShown());
        assertEquals("11.50", ((TextView) detail.findViewById(R.id.money)).getText().toString());
        assertEquals(newest.referenceNo, ((TextView) detail.findViewById(R.id.reference)).getText().toString());
        // Volley's image loader hands its answers over 100 ms later.
        LoginSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((ImageView) detail.findViewById(R.id.imSign)).getDrawable() != null;
        });
        // A signed sale of the same day offers a void. Its intent carries a TxnModel of type
        // VOIDSALE naming the sale's trace number.
        assertEquals("撤销", detail.confirmButton.getText().toString());
        detail.confirmButton.performClick();
        Intent voidSale = shadowOf(detail).getNextStartedActivity();
        assertEquals(RefundOrCancelActivity.class.getName(), voidSale.getComponent().getClassName());
        TxnModel model = (TxnModel) voidSale.getSerializableExtra("txn_model");
        assertEquals(TransactionType.VOIDSALE, model.txnType);
        assertEquals(newest.traceNo, model.originalTraceNo);
        newest.time -= 24 * 3600 * 1000; // a sale of another day is refunded, and the refund names its date
        // A new detail screen for the same reference, now a day older, offers a refund instead.
        // Its TxnModel carries the sale's time in milliseconds, as a string, as the original
        // date-time.
        TransactionDetailActivity refund = Robolectric.buildActivity(TransactionDetailActivity.class,
                new Intent().putExtra("orderid", newest.referenceNo)).setup().get();
        LoginSupport.waitFor(() -> "申请退货".equals(refund.confirmButton.getText().toString()));
        refund.confirmButton.performClick();
        model = (TxnModel) shadowOf(refund).getNextStartedActivity().getSerializableExtra("txn_model");
        assertEquals(TransactionType.REFUND, model.txnType);
        assertEquals(String.valueOf(newest.time), model.originalTransDateTime);

        // The oldest sale, 1.50, has no uploaded signature. Moved back a day, its detail offers to
        // sign again, which starts SignatureActivity with the reference number.
        PospHost.Sale yesterdays = sales[0];
        yesterdays.time -= 24 * 3600 * 1000;
        TransactionDetailActivity unsigned = Robolectric.buildActivity(TransactionDetailActivity.class,
                new Intent().putExtra("orderid", yesterdays.referenceNo)).setup().get();
        LoginSupport.waitFor(() -> unsigned.confirmButton.isShown());
        assertEquals("补签名", unsigned.confirmButton.getText().toString());
        unsigned.confirmButton.performClick();
        Intent sign = shadowOf(unsigned).getNextStartedActivity();
        assertEquals(SignatureActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals(yesterdays.referenceNo, sign.getStringExtra("referNum"));
    }

    @Test
    public void aPullDownWhileTheMonthsLoadShowsEachMonthOnceInOrder() throws Exception {
        LoginSupport.logIn("13800000001", "pass1234");
        // The stub holds last month's answer until the latch opens, so the pull-down lands while
        // the months are still loading.
        String path = "/command/transaction/getTradeListByMonth";
        CountDownLatch pulledDown = new CountDownLatch(1);
        MerchantBackend.Call own = MonthListSupport.holdLastMonth(path, pulledDown); // last month's sales are slow to come
        try {
            QueryTransactionActivity list = Robolectric.buildActivity(QueryTransactionActivity.class).setup().get();
            // Only this month's group is in while last month is held.
            LoginSupport.waitFor(() -> list.tradeLists.size() == 1);
            MonthListSupport.pullDown(list);
            // Releasing only after the pull-down makes the held answer arrive late.
            pulledDown.countDown();
            LoginSupport.waitFor(() -> list.tradeLists.size() >= 4);
            // Calendar months start at 0, hence the +1. Each of the first four groups must be its
            // own month, newest first, with none repeated.
            for (int i = 0; i < 4; i++) {
                Calendar month = Calendar.getInstance();
                month.add(Calendar.MONTH, -i);
                assertEquals(month.get(Calendar.MONTH) + 1, ((StatisticsList) list.getExpandableListAdapter().getGroup(i)).beginTimeMonth);
            }
        } finally {
            // Counting down again in finally means the held request is never left waiting if an
            // assertion fails. The original handler is then put back.
            pulledDown.countDown();
            MerchantBackend.startAll().on(path, own);
        }
    }

    @Test
    public void loadingMoreAfterAMonthFailedAsksForTheExpandedGroupsOwnMonth() throws Exception {
        LoginSupport.logIn("13800000001", "pass1234");
        String[] amounts = new String[10];
        Arrays.fill(amounts, "1.00");
        PospHost.Sale[] sales = SaleSupport.sales(amounts);
        // The original times are saved, and every one of the ten sales is moved to the same
        // instant two months ago.
        long[] times = new long[sales.length];
        Calendar twoMonthsAgo = Calendar.getInstance();
        twoMonthsAgo.add(Calendar.MONTH, -2);
        for (int i = 0; i < sales.length; i++) {
            times[i] = sales[i].time;
            sales[i].time = twoMonthsAgo.getTimeInMillis();
        }
        String path = "/command/transaction/getTradeListByMonth";
        List<String> asked = new CopyOnWriteArrayList<>();
        // The stub refuses last month's request and records the month value each request asks for.
        // After the first load, four requests were made and three groups remain.
        MerchantBackend.Call own = MonthListSupport.refuseLastMonth(path, asked);
        try {
            QueryTransactionActivity list = Robolectric.buildActivity(QueryTransactionActivity.class).setup().get();
            LoginSupport.waitFor(() -> asked.size() == 4 && list.tradeLists.size() == 3);
            list.getExpandableListView().expandGroup(1); // two months ago, its ten sales, now the second group
            MonthListSupport.loadMore(list);
            // The fifth request must ask for "-2", the month of the group that was expanded.
            LoginSupport.waitFor(() -> asked.size() == 5);
            assertEquals("-2", asked.get(4));
        } finally {
            MerchantBackend.startAll().on(path, own);
            // Restored so later tests find these sales in this month again.
            for (int i = 0; i < sales.length; i++) {
                sales[i].time = times[i];
            }
        }
    }

    /** Stores a signature image for the sale as the signature screen's upload does. */
    private static void uploadSignature(String referenceNo) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 60 by 30 PNG is posted as multipart with the user's authId and the sale's
        // reference. The stub's JSON answer must contain result true.
        ImageIO.write(new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpPost post = new HttpPost(MerchantBackend.startAll().baseUrl() + "/command/transaction/uploadSignature");
        post.setEntity(MultipartEntityBuilder.create().addTextBody("authId", AppInfoManager.getInstance().getUser().authId)
                .addTextBody("referenceNo", referenceNo).addBinaryBody("file", png.toByteArray(), ContentType.create("image/png"), "sign.png")
                .build());
        assertTrue(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity()).contains("\"result\":true"));
    }
}
