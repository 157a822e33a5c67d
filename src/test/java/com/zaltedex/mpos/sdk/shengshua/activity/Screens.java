package com.zaltedex.mpos.sdk.shengshua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Message;
import android.widget.ListView;
import android.os.Looper;
import android.widget.TextView;

import com.zaltedex.mpos.sdk.shengshua.activity.device.DeviceBluetoothSettingActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.device.DeviceLinkModeSelectActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.device.DeviceSettingMainActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.device.DeviceSettingSuccessActivity;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;
import com.zaltedex.mpos.sdk.shengshua.activity.task.DeviceCommandTask;
import com.zaltedex.mpos.sdk.shengshua.activity.task.ResultHandler;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.shengshua.LoginSupport;
import com.zaltedex.mpos.shengshua.activity.home.MainActivity;
import com.zaltedex.mpos.stub.SimReader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Test helper for the SDK's screens: waits as a user does while tasks, the reader and the stand-ins answer. */
public final class Screens {

    private Screens() {
    }

    /**
     * The merchant logs in and binds the simulated reader from the device settings as the screens route its type:
     * 13800000001 (type V, M35) by audio from the link-mode choice, then plugged in; 13800000004 (type VII, M18)
     * through the Bluetooth search. Keys are downloaded; MPosService answers the screens' bindings.
     */
    public static MainActivity logInWithReader(String loginName) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SimReader.reset();
        DeviceManager.getInstance().clearDevice();
        MainActivity home = LoginSupport.logIn(loginName, "pass1234");
        Context app = RuntimeEnvironment.getApplication();
        BoundReader.bindService();
        DeviceSettingMainActivity main = Robolectric.buildActivity(DeviceSettingMainActivity.class).setup().get();
        if (shadowOf(main).peekNextStartedActivity().getComponent().getClassName().equals(DeviceBluetoothSettingActivity.class.getName())) {
            DeviceBluetoothSettingActivity search = next(main, DeviceBluetoothSettingActivity.class);
            findAndTapReader(search);
            next(search, DeviceSettingSuccessActivity.class);
        } else {
            DeviceLinkModeSelectActivity link = next(main, DeviceLinkModeSelectActivity.class);
            pick(link, "lvDevice", 0);
            next(link, DeviceSettingSuccessActivity.class);
            ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        }
        return home;
    }

    public static MainActivity logInWithReader() throws Exception {
        return logInWithReader("13800000001");
    }

    /** The Bluetooth search finds the reader (as the phone's radio reports it) and the user taps it. */
    public static void findAndTapReader(DeviceBluetoothSettingActivity search) {
        BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SimReader.bluetoothAddress());
        shadowOf(reader).setName("M18-READER");
        waitFor(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering());
        search.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, reader));
        ListView list = search.findViewById(search.getResources().getIdentifier("lvBth", "id", search.getPackageName()));
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).performClick();
    }

    /** Taps a row of a list (its click or long-click listener is on the row). */
    public static void pick(Activity screen, String list, int row) {
        ListView view = screen.findViewById(screen.getResources().getIdentifier(list, "id", screen.getPackageName()));
        view.getAdapter().getView(row, null, view).performClick();
    }

    /**
     * Waits until the reader has answered every command the screens sent (a device info query queues behind them), so
     * that no command is left waiting for the main looper when the test ends.
     */
    public static void waitForReaderIdle() {
        boolean[] answered = {false};
        Object owner = new Object();
        new DeviceCommandTask(null, CommandType.QUERY_DEVICE_INFO, new ResultHandler<Object, Object[]>(owner) {
            @Override
            protected void dispatch(Object host, Message msg) {
                answered[0] = true;
            }
        }).execute();
        waitFor(() -> answered[0] && owner != null);
    }

    /** Idles the main looper until the condition holds (tasks and replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                Dialog d = ShadowDialog.getLatestDialog();
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast() + "; last dialog: "
                        + (d == null ? null : d.findViewById(d.getContext().getResources().getIdentifier("sdk_dialog_message", "id", d.getContext().getPackageName()))));
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the screen to open the given one, then opens it as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    public static String text(Activity activity, String id) {
        TextView view = activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
        assertNotNull(id, view);
        return view.getText().toString();
    }

    public static void click(Activity activity, String id) {
        activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
    }

    /** Waits for the SDK's message dialog with this text, then closes it. */
    public static void waitForAlert(String text) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView message = d == null ? null : d.findViewById(d.getContext().getResources().getIdentifier("sdk_dialog_message", "id", d.getContext().getPackageName()));
            return d.isShowing() && message != null && text.equals(message.getText().toString());
        });
        ShadowDialog.getLatestDialog().dismiss();
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
