/*
 * Takes an approved chip sale through SignatureActivity to SignatureResultActivity and then to
 * VouchersActivity. Along the way it checks that an empty pad is refused and that the drawn
 * signature reaches the stub backend as Base64 under the sale's reference number. It also checks
 * that the local signature file is removed and that the receipt SMS goes to a valid mobile number.
 * stroke is package-visible so other tests can draw on a pad the same way.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.click;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.logInWithReader;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.next;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.text;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.waitFor;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.waitForAlert;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zaltedex.mpos.sdk.shengshua.widget.SignatureView;
import com.zaltedex.mpos.stub.MerchantBackend;
import com.zaltedex.mpos.stub.PospHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Base64;

/** After an approved sale: the signature drawn, uploaded and shown, and the receipt sent by SMS. */
@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    /**
     * Draws a stroke on the pad. Robolectric's canvas (its legacy graphics, the one mode on every machine) records
     * drawing without painting pixels, so the pixels the stroke leaves are also set on the pad's bitmap.
     */
    static void stroke(SignatureView pad) {
        // Every event shares the same down time t and is spaced 1 ms apart, so the pad sees a
        // single gesture.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 20; i++) {
            // The path runs from (20,15) to (210,110) in steps of 10 across and 5 down.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10 + i * 10, 10 + i * 5, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 210, 110, 0));
        Bitmap drawn = pad.getSignatureBitmap();
        // Sets 100 black pixels along the bitmap's diagonal, from (0,0) to (width-1,height-1). For
        // example, with a 300 by 200 bitmap, i = 99 gives (297*99/99, 199*99/99) = (297,199)...
        // more precisely (299,199), since (300-1)*99/99 = 299.
        for (int i = 0; i < 100; i++) {
            drawn.setPixel(i * (drawn.getWidth() - 1) / 99, i * (drawn.getHeight() - 1) / 99, Color.BLACK);
        }
    }

    @Test
    public void signatureIsUploadedForTheSaleAndShown() throws Exception {
        logInWithReader();
        // With this property set, the simulated reader presents a chip card. It is cleared in the
        // finally block, so a failed payment cannot leak chip mode into later tests.
        System.setProperty("sim.card.chip", "inserted");
        SignatureActivity sign;
        try {
            sign = next(PosWorkTest.pay("8.80"), SignatureActivity.class);
        } finally {
            System.clearProperty("sim.card.chip");
        }
        // referNum is the reference number that the rest of the test uses to find the sale, the
        // uploaded signature and the SMS.
        String referenceNo = sign.getIntent().getStringExtra("referNum");
        // Pressing confirm before anything is drawn must be refused with a toast.
        click(sign, "btnconfirm");
        waitForToast("请签名后在确认！");
        stroke(sign.findViewById(sign.getResources().getIdentifier("signatureView1", "id", sign.getPackageName())));
        click(sign, "btnconfirm");
        SignatureResultActivity result = next(sign, SignatureResultActivity.class);
        assertEquals(referenceNo, text(result, "referenceNo"));
        // The masked card number shows the first six and last four digits of the card.
        assertEquals("622260******5678", text(result, "tradeCardNo"));
        PospHost.Sale sale = MerchantBackend.startAll().posp().sales().stream().filter(s -> s.referenceNo.equals(referenceNo)).findFirst().get();
        waitFor(() -> sale.scriptUploaded); // the chip sale's issuer script, read from the reader after the upload
        JsonObject signatures = MerchantBackend.startAll().data().getAsJsonObject("sdk").getAsJsonObject("signatures");
        // The backend stores each signature as Base64 text keyed by reference number. A non-empty
        // decoded image proves the upload happened.
        assertTrue(Base64.getDecoder().decode(signatures.get(referenceNo).getAsString()).length > 0);
        File saved = new File(result.getIntent().getStringExtra("file"));
        // Sent on, the file goes.
        waitFor(() -> !saved.isFile());

        click(result, "btnSendCerti");
        VouchersActivity vouchers = next(result, VouchersActivity.class);
        EditText mobile = vouchers.findViewById(vouchers.getResources().getIdentifier("custPhoneNo", "id", vouchers.getPackageName()));
        // Seven digits are not a valid mobile number, so the screen shows an alert and sends
        // nothing.
        mobile.setText("1380000");
        click(vouchers, "btnOk");
        waitForAlert("请输入正确的手机号");
        mobile.setText("13912345678");
        click(vouchers, "btnOk");
        JsonObject sms = MerchantBackend.startAll().data().getAsJsonObject("sdk");
        waitFor(() -> sms.getAsJsonArray("sms").size() > 0);
        // The newest SMS is the last entry in the backend's sms array.
        JsonObject sent = sms.getAsJsonArray("sms").get(sms.getAsJsonArray("sms").size() - 1).getAsJsonObject();
        assertEquals("13912345678", sent.get("mobile").getAsString());
        assertTrue(sent.get("text").getAsString().contains(referenceNo));
        assertTrue(sent.get("text").getAsString().contains("尾号5678"));
    }
}
