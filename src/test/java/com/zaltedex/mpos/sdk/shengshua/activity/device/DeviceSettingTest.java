/*
 * Binds the simulated reader from the device settings screen and checks what the binding leaves
 * behind. Before each test, setUp starts the backend and resets both the reader and the bound
 * device, so every test begins with no reader bound. Tests call MerchantBackend.startAll() again
 * to read the backend's data. In the device list, row 0 goes straight to the success screen with
 * an audio link, and row 1 opens the Bluetooth search.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.device;

import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.findAndTapReader;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.next;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.text;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.waitFor;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.shengshua.LoginSupport;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.activity.LoginActivity;
import com.zaltedex.mpos.stub.MerchantBackend;
import com.zaltedex.mpos.stub.SimMac;
import com.zaltedex.mpos.stub.SimReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Binding a reader from the device settings screen, with its key download. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingTest {

    @Before
    public void setUp() throws Exception {
        MerchantBackend.startAll();
        SimReader.reset();
        DeviceManager.getInstance().clearDevice();
    }

    /**
     * Gets a fresh row view from the adapter and clicks or long-clicks it, so this only works
     * where the listener is on the row view itself.
     */
    private static void pick(Activity screen, int row, boolean longPress) {
        ListView list = screen.findViewById(screen.getResources().getIdentifier("lvDevice", "id", screen.getPackageName()));
        if (longPress) {
            list.getAdapter().getView(row, null, list).performLongClick();
        } else {
            list.getAdapter().getView(row, null, list).performClick();
        }
    }

    @Test
    public void bluetoothReaderIsBoundAndGetsItsKeys() throws Exception {
        // The MAC key from before the binding; comparing it at the end shows that the key download
        // wrote a new one.
        byte[] startMak = SimMac.key();
        LoginActivity login = LoginSupport.openLogin();
        login.findViewById(R.id.setting).performClick();
        DeviceSettingMainActivity main = next(login, DeviceSettingMainActivity.class);
        pick(main, 1, false);
        DeviceBluetoothSettingActivity search = next(main, DeviceBluetoothSettingActivity.class);
        findAndTapReader(search);
        DeviceSettingSuccessActivity done = next(search, DeviceSettingSuccessActivity.class);

        // The serial the reader reports: the sim.sn property when it is set, otherwise
        // B32026000001.
        String deviceId = System.getProperty("sim.sn", "B32026000001");
        assertEquals(deviceId, text(done, "tv_device_id"));
        // The type shows as M35 even though the reader was bound over Bluetooth.
        assertEquals("M35", text(done, "tv_device_type"));
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals(DeviceLinkModeEnum.BLUETOOTH, DeviceManager.getInstance().getDeviceModel().getLinkMode());
        assertTrue(MerchantBackend.startAll().data().getAsJsonObject("sdk").getAsJsonObject("keys").has(deviceId));
        assertFalse(Arrays.equals(startMak, SimMac.key()));
        JsonObject ic = MerchantBackend.startAll().data().getAsJsonObject("ic");
        // The reader must hold exactly the AIDs the backend lists under ic args, and a single
        // public key group, keyed A00000033380.
        assertEquals(ic.getAsJsonObject("args").keySet(), SimReader.aids.keySet());
        assertEquals(Collections.singleton("A00000033380"), SimReader.publicKeys.keySet());
    }

    @Test
    public void longPressClearsTheKeysOfTheBoundReader() throws Exception {
        DeviceSettingMainActivity main = Robolectric.buildActivity(DeviceSettingMainActivity.class).setup().get();
        pick(main, 1, false);
        DeviceBluetoothSettingActivity search = next(main, DeviceBluetoothSettingActivity.class);
        findAndTapReader(search);
        next(search, DeviceSettingSuccessActivity.class);

        // Long-pressing the Bluetooth row again reopens the search, and tapping the already bound
        // reader there clears its keys, which the toast confirms.
        pick(main, 1, true);
        search = next(main, DeviceBluetoothSettingActivity.class);
        findAndTapReader(search);
        waitForToast("密钥清除成功");
    }

    @Test
    public void audioReaderIsBoundFromTheTypeList() throws Exception {
        DeviceSettingMainActivity main = Robolectric.buildActivity(DeviceSettingMainActivity.class).setup().get();
        // Row 0 opens no search screen, so the success screen follows directly from the settings
        // screen, and the link mode is audio.
        pick(main, 0, false);
        next(main, DeviceSettingSuccessActivity.class);
        assertEquals(DeviceLinkModeEnum.AUDIO, DeviceManager.getInstance().getDeviceModel().getLinkMode());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
    }
}
