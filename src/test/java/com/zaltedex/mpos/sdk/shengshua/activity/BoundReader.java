package com.zaltedex.mpos.sdk.shengshua.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zaltedex.mpos.common.utils.HexUtils;
import com.zaltedex.mpos.sdk.core.java.command.CommandFactory;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceCommandTest;

import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;
import com.zaltedex.mpos.sdk.shengshua.service.MPosService;
import com.zaltedex.mpos.shengshua.LoginSupport;
import com.zaltedex.mpos.shengshua.activity.home.MainActivity;
import com.zaltedex.mpos.stub.SimReader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.FutureTask;

/**
 * Test support: the first seeded merchant logged in through LoginSupport, with the simulated
 * reader bound over Bluetooth and its keys downloaded, as the device settings leave it, and MPosService
 * answering the SDK's bindings; and screens that open others for a
 * result, opened and answered as the system does.
 */
public final class BoundReader {

    /** The running MPosService, held as the system holds it: its binder's handler keeps it only weakly. */
    private static MPosService service;

    private BoundReader() {
    }

    public static MainActivity logIn(DeviceTypeEnum type) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SimReader.reset();
        MainActivity home = LoginSupport.logIn("13800000001", "pass1234");
        DeviceModel model = new DeviceModel();
        model.setDeviceType(type);
        model.setLinkMode(DeviceLinkModeEnum.BLUETOOTH);
        model.setDeviceMAC(SimReader.bluetoothAddress());
        model.setDeviceID(System.getProperty("sim.sn", "B32026000001"));
        DeviceManager.getInstance().updateDeviceModel(model);
        downloadKeys();
        bindService();
        return home;
    }

    /** Screens binding MPosService get the running service's binder. */
    static void bindService() {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(MPosService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MPosService.class), service.onBind(new Intent()));
    }

    /** The reader's key download as the binding leaves it (random key, then the key package), on a device thread. */
    private static void downloadKeys() throws Exception {
        CommandFactory factory = DeviceManager.getInstance().getCommandFactory();
        FutureTask<Object> download = new FutureTask<>(() -> {
            byte[][] random = new byte[1][];
            factory.createCommand(CommandType.GET_RANDOM_KEY).execute(null, r -> random[0] = (byte[]) r[0]);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", DeviceCommandTest.keySet(random[0], HexUtils.hexToBytes("0102030405060708")));
            factory.createCommand(CommandType.DOWNLOAD_KEY).execute(bundle, r -> { });
            return null;
        });
        new Thread(download).start();
        Screens.waitFor(download::isDone);
        download.get();
    }

    /** The camera's surface appears with the code in front of it; the scanner decodes it once. */
    public static void scan(Activity scanner, String code) {
        SurfaceView preview = scanner.findViewById(scanner.getResources().getIdentifier("capture_preview", "id", scanner.getPackageName()));
        System.setProperty("zbar.code", code);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceChanged(preview.getHolder(), 0, preview.getWidth(), preview.getHeight());
        }
        System.clearProperty("zbar.code");
    }

    /** The intent the screen started last (for a result or not), once it has. */
    public static Intent started(Activity from) {
        Intent[] intent = new Intent[1];
        Screens.waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        return intent[0];
    }

    public static <T extends Activity> T open(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the child to finish and hands its result back to the screen that started it. */
    public static void answer(Activity from, Intent started, Activity child) {
        Screens.waitFor(child::isFinishing);
        shadowOf(from).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
