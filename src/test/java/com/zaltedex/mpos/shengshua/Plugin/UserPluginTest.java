/*
 * Exercises UserPlugin. UserInfo, Location and LocationDeviceInfo return their JSON directly from
 * exec. SignContractPrepare and SignXXCardContractPrepare instead start a screen and answer
 * through poll once that screen's result comes back.
 */
package com.zaltedex.mpos.shengshua.Plugin;

import static com.zaltedex.mpos.shengshua.Plugin.SmartPOSTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zaltedex.mpos.sdk.shengshua.activity.BoundReader;
import com.zaltedex.mpos.sdk.shengshua.activity.RequestActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.txn.SignScanActivity;
import com.zaltedex.mpos.sdk.shengshua.model.ValueHolder;
import com.zaltedex.mpos.shengshua.LoginSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** UserPlugin answers the page with the user, the location and the device, and the sign-contract screens' results. */
@RunWith(RobolectricTestRunner.class)
public class UserPluginTest {

    @Test
    public void userLocationAndDeviceInfoAnswerAtOnce() throws Exception {
        PageBridge page = PageBridge.openApp();
        // loginName is the account the opened app is logged in with.
        assertTrue(page.exec("UserPlugin", "UserInfo", "[]").contains("\"loginName\":\"13800000001\""));
        assertTrue(page.exec("UserPlugin", "Location", "[]").contains("\"address\":"));
        String info = page.exec("UserPlugin", "LocationDeviceInfo", "[]");
        // LocationDeviceInfo gives platformCode "1" together with the location's address.
        assertTrue(info.contains("\"platformCode\":\"1\"") && info.contains("\"address\":"));
    }

    @Test
    public void signContractActionsAnswerWithTheReaderOrTheScannedCode() throws Exception {
        PageBridge page = PageBridge.openApp();
        // Starts RequestActivity with what 1; the simulated reader's answer carries its deviceId.
        page.exec("UserPlugin", "SignContractPrepare", "[]");
        Intent reader = screen(page, RequestActivity.class, 1);
        BoundReader.answer(page.activity(), reader, BoundReader.open(reader, RequestActivity.class));
        assertTrue(page.poll().contains("\"deviceId\":\"B32026000001\""));

        // Starts SignScanActivity, whose scanned text comes through ValueHolder, not through the
        // result intent.
        page.exec("UserPlugin", "SignXXCardContractPrepare", "[]");
        Intent scan = LoginSupport.nextStarted(page.activity());
        assertEquals(SignScanActivity.class.getName(), scan.getComponent().getClassName());
        // The value must be set before receiveResult, because the result delivers no data of its
        // own.
        ValueHolder.getInstance().setValue("https://t.example/c/42");
        shadowOf(page.activity()).receiveResult(scan, Activity.RESULT_OK, null);
        // The answer writes each slash of the scanned URL escaped as \/.
        assertTrue(page.poll().contains("\"qrCodeUrl\":\"https:\\/\\/t.example\\/c\\/42\""));
        page.exec("UserPlugin", "SignXXCardContractPrepare", "[]");
        // A canceled scan is answered with 扫码失败.
        shadowOf(page.activity()).receiveResult(LoginSupport.nextStarted(page.activity()), Activity.RESULT_CANCELED, null);
        assertTrue(page.poll().contains("扫码失败"));
    }
}
