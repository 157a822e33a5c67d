/*
 * Runs a firmware upgrade from end to end: a type V reader is bound and logged in, the payment is
 * confirmed, and the test either follows the upgrade screen that this starts or checks that none
 * starts. Progress is observed through the application's recorded broadcasts and the screen texts.
 * The reader's reported firmware comes from the sim.version property, which tearDown clears so
 * that later tests see the default again.
 */
package com.zaltedex.mpos.sdk.shengshua.activity;

import static com.zaltedex.mpos.sdk.shengshua.activity.BoundReader.open;
import static com.zaltedex.mpos.sdk.shengshua.activity.BoundReader.started;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.click;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.text;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.zaltedex.mpos.common.config.AppConstants;
import com.zaltedex.mpos.sdk.shengshua.activity.txn.GatheringActivity;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.zaltedex.mpos.stub.MerchantBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** ROM upgrade: the payment screen's firmware check, RomUpgradeActivity, MPosService's download and the write to the reader. */
@RunWith(RobolectricTestRunner.class)
public class RomUpgradeTest {

    /**
     * The Robolectric application, whose shadow records every broadcast sent during the test so
     * that broadcast() can read them back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        System.clearProperty("sim.version");
    }

    /** The payment screen checks the reader's firmware; the user confirms the payment. */
    private GatheringActivity confirmPayment() throws Exception {
        Intent intent = new Intent(BoundReader.logIn(DeviceTypeEnum.V), GatheringActivity.class).putExtra("userName", "张明");
        GatheringActivity gathering = open(intent, GatheringActivity.class);
        click(gathering, "btnconfirm");
        return gathering;
    }

    private boolean broadcast(String action) {
        // Scans every broadcast recorded so far, so a result sent before the call is still found;
        // it only says whether any one matched.
        for (Intent each : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(each.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newerFirmwareIsDownloadedAndWrittenToTheReader() throws Exception {
        // The upgrade screen is the activity the confirmed payment screen started, and its dialog
        // shows the note for the newer firmware.
        RomUpgradeActivity upgrade = open(started(confirmPayment()), RomUpgradeActivity.class);
        assertEquals("修正蓝牙重连", text(upgrade, "sdk_dialog_message"));
        assertEquals("ZD-1.0.0", MerchantBackend.startAll().data().getAsJsonObject("romVersions").get("B32026000001").getAsString());

        click(upgrade, "sdk_right_button");
        // The download and the write to the reader finish off the main thread, so the looper is
        // idled until the result broadcast has been sent.
        waitFor(() -> broadcast("ACTION_ROM_UPGRADE_RESULT"));
        assertEquals("固件写入成功，请待硬件自动重启完成升级", text(upgrade, "upgradeTxt"));
        File downloaded = new File(Environment.getExternalStorageDirectory(), AppConstants.APP_DIR_NAME + "/rom/rom.tmp");
        // The saved rom.tmp must match the ZD-1.0.1 image byte for byte, which shows the newer
        // image was the one fetched.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/rom/ZD-1.0.1.bin")), Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void currentReaderGoesOnWithoutUpgrading() throws Exception {
        // The reader now reports the version the backend offers, so the check should end with the
        // no-upgrade broadcast.
        System.setProperty("sim.version", "ZD-1.0.1");
        GatheringActivity gathering = confirmPayment();
        waitFor(() -> broadcast("ACTION_ROM_VERSION_NOUPGRADE"));
        // No started activity and no upgrade broadcast mean the payment carries on in the same
        // screen.
        assertNull(shadowOf(gathering).getNextStartedActivity());
        assertTrue(!broadcast("ACTION_ROM_VERSION_UPGRADE"));
    }
}
