/*
 * Holds the one current device model and the command factory built from it, and persists the model
 * as JSON under the "deviceInfo" preference key. On first use it reads that JSON back and, if
 * present, asks the model for a factory bound to the SDK context. updateDeviceModel swaps model
 * and factory in memory only. setDeviceId also saves the model and notifies listeners, while
 * clearDevice wipes both fields and the stored value. Callers fetch the factory through
 * getCommandFactory, which returns null whenever no device is held.
 */
package com.zaltedex.mpos.sdk.shengshua.device;

import android.content.Context;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.core.java.command.CommandFactory;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;
import com.zaltedex.mpos.sdk.shengshua.storage.PrefsStore;

import java.util.HashMap;
import java.util.Iterator;

public class DeviceManager {
    /**
     * Lazily created singleton; getInstance replaces it while it still lacks a context.
     */
    private static DeviceManager instance;
    private String logTag="DeviceManager";

    private CommandFactory commandFactory;
    private DeviceModel deviceModel;

    private Context context;
    /**
     * Change listeners keyed by a string; entries with null values are skipped when notifying.
     */
    HashMap<String, DeviceChangeListener> listeners = new HashMap<>();

    /**
     * Without an SDK context, no saved device is loaded and both the model and the factory stay
     * null; getInstance builds the manager again until the SDK has a context.
     */
    private DeviceManager() {
        context = MPosSdk.getInstance().getContext();
        if (context != null)
            initDevice();
    }
    public static DeviceManager getInstance(){
        if(instance == null || instance.context == null){
            instance = new DeviceManager();
        }
        return instance;
    }

    private void initDevice (){
        deviceModel = loadDeviceModel();
        if (deviceModel!=null) {
            commandFactory = deviceModel.getCommandFactory(context);
            AppLogger.debugFormatted(logTag, "initDeviceManage, mCommandFactory==null:{}", commandFactory == null);
        }
    }

    public CommandFactory getCommandFactory(){
        return commandFactory;
    }

    public DeviceModel getDeviceModel(){
        return deviceModel;
    }

    /**
     * Rejects a null model or one whose type or link mode is UNKNOWN, returning false and leaving
     * the current model and factory in place. On success the new model is not written to
     * preferences; only setDeviceId saves it.
     */
    public synchronized boolean updateDeviceModel(DeviceModel deviceModel){
        if (deviceModel!=null && !DeviceTypeEnum.UNKNOWN.equals(deviceModel.getDeviceType())
                && !DeviceLinkModeEnum.UNKNOWN.equals(deviceModel.getLinkMode())) {
            this.deviceModel = deviceModel;
            commandFactory = this.deviceModel.getCommandFactory(context);
            return true;
        }
        return false;
    }
    /**
     * Storing an empty string makes loadDeviceModel treat the value as blank, so the next manager
     * built loads no device.
     */
    public synchronized void clearDevice(){
        deviceModel = null;
        commandFactory = null;
        PrefsStore.putValue("deviceInfo", "");
        AppLogger.debug(logTag, "device info clear");
    }

    /**
     * Returns false and saves nothing when no model is held. Otherwise it sets the ID on the held
     * model, builds a fresh factory from it, saves the model and notifies listeners, in that
     * order, so listeners see the stored state.
     */
    public synchronized boolean setDeviceId(String deviceId){
        boolean result = false;
        if (deviceModel!=null){
            deviceModel.setDeviceID(deviceId);
            commandFactory = deviceModel.getCommandFactory(context);
            saveDeviceModel(deviceModel);
            notifyListeners(deviceModel);
            result = true;
        }
        return result;
    }

    private synchronized void saveDeviceModel(DeviceModel deviceModel) {
        PrefsStore.putValue("deviceInfo", MPosSdk.getGson().toJson(deviceModel));
    }

    /**
     * A missing key defaults to null, which, like an empty or whitespace value, yields no model.
     */
    private DeviceModel loadDeviceModel() {
        String deviceInfo = PrefsStore.getValue("deviceInfo", null);
        if (!StringUtils.isBlank(deviceInfo)) {
            return MPosSdk.getGson().fromJson(deviceInfo, DeviceModel.class);
        }
        return null;
    }

    /**
     * Calls each non-null listener on the caller's thread, in the HashMap's unspecified iteration
     * order.
     */
    public void notifyListeners(final DeviceModel deviceModel) {
        Iterator<DeviceChangeListener> iterator = listeners.values().iterator();
        while (iterator.hasNext()) {
            DeviceChangeListener listener = iterator.next();
            if (listener != null) {
                listener.onDeviceChanged(deviceModel);
            }
        }
    }

    public interface DeviceChangeListener {
        void onDeviceChanged(DeviceModel info);
    }
}
