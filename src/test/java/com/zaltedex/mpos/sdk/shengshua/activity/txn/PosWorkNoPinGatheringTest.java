/*
 * Covers the home tab's card payment screen, with the PIN typed on a shuffled phone keypad. Tests
 * log in with a bound reader and reach the screen through the home button; the exception is the
 * no-reader case, where the screen routes to device settings. The reversal test sends one sale
 * through a local relay that forwards the request but drops the reply. It then restores the real
 * host, so the next payment screen finds the approved sale and reverses it. tearDown clears
 * sim.version.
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
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltedex.mpos.sdk.core.java.TxnManagerTest;
import com.zaltedex.mpos.sdk.shengshua.activity.BoundReader;
import com.zaltedex.mpos.sdk.shengshua.activity.device.DeviceSettingMainActivity;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.txn.TxnHelper;
import com.zaltedex.mpos.shengshua.LoginSupport;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.activity.home.MainActivity;
import com.zaltedex.mpos.stub.MerchantBackend;
import com.zaltedex.mpos.stub.PospHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

/** The home tab's card payment with the PIN typed on the phone, and the reversal check of its screen. */
@RunWith(RobolectricTestRunner.class)
public class PosWorkNoPinGatheringTest {

    /**
     * Clicks the home's card button, waits until the home has started the payment screen, then
     * creates that screen with the same intent.
     */
    private static PosWorkNoPinGatheringActivity openFromHome(MainActivity home) {
        home.findViewById(R.id.shuakaBtn).performClick();
        return next(home, PosWorkNoPinGatheringActivity.class);
    }

    /** Types the PIN on a screen's shuffled keypad: ten digit keys from the first id, then the submit key. */
    static void typePin(Activity screen, int firstKey, int submitKey, String pin) {
        // The key labels are set after the screen appears, in shuffled order, so the first key's
        // label is awaited before any lookup.
        waitFor(() -> ((TextView) screen.findViewById(firstKey)).getText().length() > 0);
        for (char digit : pin.toCharArray()) {
            // Each digit is found by scanning the ten labels; for 123456 that is six scans of ids
            // firstKey to firstKey+9, clicking each key whose label matches.
            for (int id = firstKey; id < firstKey + 10; id++) {
                if (((TextView) screen.findViewById(id)).getText().toString().equals(String.valueOf(digit))) {
                    screen.findViewById(id).performClick();
                }
            }
        }
        screen.findViewById(submitKey).performClick();
    }

    @After
    public void tearDown() {
        System.clearProperty("sim.version");
    }

    @Test
    public void homeCardPaymentWithThePinTypedOnThePhone() throws Exception {
        // The reader reports the backend's latest firmware, so the firmware check finds nothing
        // newer.
        System.setProperty("sim.version", "ZD-1.0.1"); // the reader has the backend's latest firmware
        List<PospHost.Sale> sales = MerchantBackend.startAll().posp().sales();
        PosWorkNoPinGatheringActivity pay = openFromHome(logInWithReader());
        click(pay, "bt_retry_swipe");
        // A swipe with no amount is refused with a toast asking for the amount.
        waitForToast("刷卡金额，不能为空！");
        ((EditText) pay.findViewById(pay.getResources().getIdentifier("etAmout", "id", pay.getPackageName()))).setText("20");
        // For an amount of 20 the screen shows a fee of 0.12, along with the single and daily
        // limits.
        assertEquals("0.12", text(pay, "feeRateTxt"));
        assertEquals("*单笔限额5万元，单日限额20万元", text(pay, "limitTxt"));
        int before = sales.size();
        click(pay, "bt_retry_swipe");
        waitFor(() -> text(pay, "etCardNo").length() > 0);
        typePin(pay, 768, 778, "123456");
        SignatureActivity sign = next(pay, SignatureActivity.class);
        // The host adds exactly one sale, recorded as 2000 for 20, and its reference number
        // reaches the signature screen as referNum.
        assertEquals(before + 1, sales.size());
        assertEquals(2000, sales.get(before).amount);
        assertEquals(sales.get(before).referenceNo, sign.getIntent().getStringExtra("referNum"));
    }

    @Test
    public void leavingTheScreenAfterASwipeWithTheAudioReaderLeavesNoHeadsetReceiver() throws Exception {
        System.setProperty("sim.version", "ZD-1.0.1");
        MainActivity home = logInWithReader();
        home.findViewById(R.id.shuakaBtn).performClick();
        // Built under a controller from the intent the home started, so the test can drive pause,
        // stop and destroy itself.
        ActivityController<PosWorkNoPinGatheringActivity> screen =
                Robolectric.buildActivity(PosWorkNoPinGatheringActivity.class, BoundReader.started(home)).setup();
        PosWorkNoPinGatheringActivity pay = screen.get();
        ((EditText) pay.findViewById(pay.getResources().getIdentifier("etAmout", "id", pay.getPackageName()))).setText("20");
        click(pay, "bt_retry_swipe");
        waitFor(() -> text(pay, "etCardNo").length() > 0);
        screen.pause().stop().destroy();
        // After a swipe with the audio reader, leaving the screen must leave no receiver for
        // headset plugs registered in the application.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_HEADSET_PLUG)));
    }

    @Test
    public void withNoReaderBoundTheScreenOpensTheDeviceSettings() throws Exception {
        DeviceManager.getInstance().clearDevice();
        MainActivity home = LoginSupport.logIn("13800000001", "pass1234");
        next(openFromHome(home), DeviceSettingMainActivity.class);
    }

    /** A line to the payment host that passes the sale on and loses its reply, then goes down. */
    private static ServerSocket losingLine() throws Exception {
        // Port 0 lets the system pick a free loopback port, with a backlog of 5; the caller reads
        // the port from getLocalPort.
        ServerSocket line = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            // Serves one connection: it passes one request frame to the payment host, reads the
            // one reply frame and drops it, then closes the listening socket so that later
            // connections are refused.
            try (Socket phone = line.accept(); Socket posp = new Socket(InetAddress.getLoopbackAddress(), MerchantBackend.startAll().posp().getPort())) {
                posp.getOutputStream().write(TxnManagerTest.frame(phone.getInputStream()));
                TxnManagerTest.frame(posp.getInputStream());
                line.close();
            } catch (Exception e) {
                // the line is down
            }
        });
        // A daemon thread, so a relay still waiting in accept does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        return line;
    }

    @Test
    public void unfinishedSaleIsReversedOnEntryToTheNextPaymentScreen() throws Exception {
        MainActivity home = logInWithReader();
        List<PospHost.Sale> sales = MerchantBackend.startAll().posp().sales();
        int before = sales.size();
        String lineAddress = "127.0.0.1:" + losingLine().getLocalPort();
        TxnHelper.getInstance().setHosts(lineAddress, lineAddress);
        PosWorkActivity lost = PosWorkTest.pay("7.00");
        waitFor(() -> lost.errorMessage != null);
        // The host approved the sale but the phone never got the reply, so the screen shows an
        // error while the host still holds the sale as APPROVED.
        waitForAlert(lost.errorMessage);
        PospHost.Sale sale = sales.get(before);
        assertEquals("APPROVED", sale.state);

        String posp = MerchantBackend.startAll().pospUrl();
        // With the real host back, opening the payment screen must reverse the unfinished sale and
        // close its dialog, and the test waits for both.
        TxnHelper.getInstance().setHosts(posp, posp);
        openFromHome(home);
        waitFor(() -> "REVERSED".equals(sale.state) && !ShadowDialog.getLatestDialog().isShowing());
    }
}
