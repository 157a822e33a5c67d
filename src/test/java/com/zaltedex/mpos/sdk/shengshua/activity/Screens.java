package com.zaltedex.mpos.sdk.shengshua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.widget.ListView;
import android.os.Looper;
import android.widget.TextView;

import com.zaltedex.mpos.sdk.shengshua.activity.device.DeviceLinkModeSelectActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.device.DeviceSettingMainActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.device.DeviceSettingSuccessActivity;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.service.MPosService;
import com.zaltedex.mpos.shengshua.LoginSupport;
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
     * Merchant 13800000001 (a type V reader, M35) logs in, binds the simulated reader by audio from the device
     * settings (link mode, keys downloaded) and plugs it in; MPosService answers the screens' bindings.
     */
    public static void logInWithReader() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SimReader.reset();
        DeviceManager.getInstance().clearDevice();
        LoginSupport.logIn("13800000001", "pass1234");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, MPosService.class), Robolectric.setupService(MPosService.class).onBind(null));
        DeviceSettingMainActivity main = Robolectric.buildActivity(DeviceSettingMainActivity.class).setup().get();
        DeviceLinkModeSelectActivity link = next(main, DeviceLinkModeSelectActivity.class);
        pick(link, "lvDevice", 0);
        next(link, DeviceSettingSuccessActivity.class);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
    }

    /** Taps a row of a list (its click or long-click listener is on the row). */
    public static void pick(Activity screen, String list, int row) {
        ListView view = screen.findViewById(screen.getResources().getIdentifier(list, "id", screen.getPackageName()));
        view.getAdapter().getView(row, null, view).performClick();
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
