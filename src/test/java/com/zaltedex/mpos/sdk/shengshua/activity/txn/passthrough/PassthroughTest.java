/*
 * Tests passthrough mode end to end. The test walks from the home screen, through the offer and
 * illustration screens, into PassthroughRunningActivity, which switches the reader into POS mode.
 * saleFrame builds the framed sale the reader would send, and relay pushes it through SimReader.
 * relay then waits until the running screen has returned the host's answer to the reader. Leaving
 * the screen, by the bottom button or by the back key, must raise a ConfirmDialog, and only after
 * it is confirmed does the reader return to reader mode and stop accepting frames.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn.passthrough;

import static com.zaltedex.mpos.sdk.shengshua.activity.BoundReader.open;
import static com.zaltedex.mpos.sdk.shengshua.activity.BoundReader.started;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.click;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.text;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.zaltedex.mpos.sdk.core.java.posp.PospPackager;
import com.zaltedex.mpos.sdk.core.java.posp.packet.ProtocolPrefix;
import com.zaltedex.mpos.sdk.shengshua.activity.BoundReader;
import com.zaltedex.mpos.sdk.shengshua.activity.txn.PosWorkNoPinGatheringActivity;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DevicePatternEnum;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.zaltedex.mpos.sdk.shengshua.widget.ConfirmDialog;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.activity.home.MainActivity;
import com.zaltedex.mpos.stub.MerchantBackend;
import com.zaltedex.mpos.stub.PospHost;
import com.zaltedex.mpos.stub.SimReader;

import org.jpos.iso.ISOMsg;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Passthrough mode: the reader works as a POS and the phone relays its ISO 8583 frames to the payment host. */
@RunWith(RobolectricTestRunner.class)
public class PassthroughTest {

    /** A sale as the reader in POS mode frames it for the host: length, TPDU, header, body with its MAC. */
    private static byte[] saleFrame(String trace) throws Exception {
        ISOMsg sale = new ISOMsg();
        sale.setPackager(new PospPackager());
        // The trace is 16 digits. Field 11 takes its last six and field 48 carries all of it after
        // "PS". Field 4's twelve digits "000000001000" are the amount in cents, 10.00.
        String[][] fields = {{"0", "0200"}, {"3", "000000"}, {"4", "000000001000"}, {"11", trace.substring(10)},
                {"22", "021"}, {"25", "00"}, {"41", "10000001"}, {"42", "898310048990001"}, {"48", "PS" + trace},
                {"49", "156"}, {"60", "22000001000"}};
        for (String[] f : fields) {
            sale.set(Integer.parseInt(f[0]), f[1]);
        }
        // An 8-byte placeholder in field 64 makes the packed body carry a MAC field for
        // PospHost.sign to fill.
        sale.set(64, new byte[8]);
        byte[] body = PospHost.sign(sale.pack());
        // The frame is a 2-byte length, an 11-byte header and then the body.
        byte[] frame = new byte[13 + body.length];
        // The length counts header plus body, big-endian. For a 100-byte body, 111 gives the bytes
        // 0x00 and 0x6F.
        frame[0] = (byte) ((11 + body.length) >> 8);
        frame[1] = (byte) (11 + body.length);
        // Only the 5-byte prefix is copied, at offset 2. Bytes 7 to 12 of the header stay zero.
        System.arraycopy(ProtocolPrefix.buildPrefix(), 0, frame, 2, 5);
        System.arraycopy(body, 0, frame, 13, body.length);
        return frame;
    }

    /** The reader sends the frame and waits for the host's answer, which the phone hands back to it. */
    private static ISOMsg relay(PassthroughRunningActivity running, byte[] frame) throws Exception {
        // The count before sending is both the wait condition and the index where the answer will
        // land.
        int before = SimReader.received8583.size();
        assertTrue(SimReader.send8583(frame));
        // Waiting for exchanging to go false as well makes sure the relay has finished before the
        // next frame is sent.
        waitFor(() -> SimReader.received8583.size() > before && !running.exchanging);
        byte[] answer = SimReader.received8583.get(before);
        ISOMsg reply = new ISOMsg();
        reply.setPackager(new PospPackager());
        // The answer uses the same layout, so its first 13 bytes, the length and the header, are
        // skipped before unpacking.
        reply.unpack(Arrays.copyOfRange(answer, 13, answer.length));
        return reply;
    }

    @Test
    public void readerFramesAreRelayedToTheHostUntilExit() throws Exception {
        MainActivity home = BoundReader.logIn(DeviceTypeEnum.III);
        home.findViewById(R.id.shuakaBtn).performClick();
        PosWorkNoPinGatheringActivity gathering = open(started(home), PosWorkNoPinGatheringActivity.class);
        gathering.titleBar.rightBtn.performClick();
        PassthroughSwitchActivity offer = open(started(gathering), PassthroughSwitchActivity.class);
        click(offer, "lnkPosWhat");
        PassthroughIllustrationActivity help = open(started(offer), PassthroughIllustrationActivity.class);
        WebView page = help.findViewById(help.getResources().getIdentifier("webDesc", "id", help.getPackageName()));
        assertEquals("file:///android_asset/passthrough.html", shadowOf(page).getLastLoadedUrl());
        click(help, "btnConfirm");
        PassthroughRunningActivity running = open(started(help), PassthroughRunningActivity.class);
        String posOk = running.getString(running.getStringRes("passthrough_switch_pos_ok"));
        waitFor(() -> posOk.equals(text(running, "txtStatus")));
        assertEquals(DevicePatternEnum.POS, DeviceManager.getInstance().getDeviceModel().getDevicePattern());

        // The current milliseconds mod 1000000 are zero-padded to 16 digits. For example,
        // 1712345678901 gives 678901 and "0000000000678901", and field 11 becomes "678901".
        String trace = String.format("%016d", System.currentTimeMillis() % 1000000);
        byte[] forged = saleFrame(trace);
        // Flipping the lowest bit of the last byte changes only the MAC, which sits at the end of
        // the body.
        forged[forged.length - 1] ^= 1;
        assertEquals("A0", relay(running, forged).getString(39)); // the host refuses a frame whose MAC is wrong
        // The untampered frame reuses the same trace and is approved with "00".
        ISOMsg reply = relay(running, saleFrame(trace));
        assertEquals("00", reply.getString(39));
        PospHost.Sale sale = null;
        // A later match overwrites an earlier one, so the last sale with the reply's field 37
        // reference number is kept.
        for (PospHost.Sale each : MerchantBackend.startAll().posp().sales()) {
            sale = each.referenceNo.equals(reply.getString(37)) ? each : sale;
        }
        assertEquals(1000, sale.amount);

        click(running, "btnBottomBack");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        // sdk_right_button confirms the exit in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk_right_button).performClick();
        waitFor(running::isFinishing);
        assertEquals(DevicePatternEnum.READER, DeviceManager.getInstance().getDeviceModel().getDevicePattern());
        // Once the reader is back in reader mode, SimReader no longer accepts an 8583 frame.
        assertFalse(SimReader.send8583(saleFrame(trace)));
    }

    /** The back key asks first, as the bottom button does, so the screen closes only once the reader is back in reader mode. */
    @Test
    public void backAsksBeforeTheReaderLeavesPosMode() throws Exception {
        MainActivity home = BoundReader.logIn(DeviceTypeEnum.III);
        // This opens the running screen directly, skipping the offer and illustration screens.
        PassthroughRunningActivity running = open(new Intent(home, PassthroughRunningActivity.class), PassthroughRunningActivity.class);
        String posOk = running.getString(running.getStringRes("passthrough_switch_pos_ok"));
        waitFor(() -> posOk.equals(text(running, "txtStatus")));
        running.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        running.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Both halves of the key press have been delivered, yet the screen stays open until the
        // dialog is answered.
        assertFalse(running.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk_right_button).performClick();
        waitFor(running::isFinishing);
        assertEquals(DevicePatternEnum.READER, DeviceManager.getInstance().getDeviceModel().getDevicePattern());
    }
}
