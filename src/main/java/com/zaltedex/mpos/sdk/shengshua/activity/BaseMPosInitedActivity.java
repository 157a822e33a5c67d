/*
 * Lets an activity go ahead only when a user is logged in and that account has a bound device.
 * onCreate runs the base setup first, then the check in onDeviceNotFound, and calls onReady only
 * when the check returns false. Subclasses put their work in onReady. The nested callback logs the
 * outcome of open-device commands.
 */
package com.zaltedex.mpos.sdk.shengshua.activity;

import android.os.Bundle;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;

/**
 * Requires a logged-in user whose account is bound to a SmartPOS device.
 */
public class BaseMPosInitedActivity extends BaseMPosActivity {

    private OpenDeviceCallback openCallback = new OpenDeviceCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that overrides the check must return true whenever it finishes the activity;
        // otherwise onReady still runs on a finishing activity.
        if (!onDeviceNotFound()) {
            onReady(savedInstanceState);
        }
    }

    /**
     * Checks the logged-in user and the device binding.
     *
     * @return true, will terminate this activity by the time onCreate invoked;
     * false, continue to business logic.
     */
    protected boolean onDeviceNotFound() {
        // The return value means the activity was finished: true for a missing login or an unbound
        // account, false when both checks pass.
        boolean disableAutoOpening = false;
        if (customModel == null) {
            showToast("未登录，请先登录～");
            finish();
            disableAutoOpening = true;
        } else if (!customModel.isBindDevice()) {
            showToast("该账户未绑定任何SmartPOS设备～");
            finish();
            disableAutoOpening = true;
        }
        return disableAutoOpening;
    }

    /**
     * Empty hook that subclasses override; it is called at most once per onCreate, and only after
     * the checks pass.
     */
    public void onReady(Bundle savedInstanceState) {

    }

    static class OpenDeviceCallback extends com.zaltedex.mpos.sdk.shengshua.activity.task.ResultHandler<BaseMPosInitedActivity, Object[]> {
        public OpenDeviceCallback(BaseMPosInitedActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(BaseMPosInitedActivity activity, int commandId, Object[] data) {
            // Only results whose id matches the open-device command are logged; any other command
            // id is ignored.
            if (CommandType.OPEN_DEVICE.getCode() == commandId) {
                AppLogger.debug("BaseMPosInitedActivity", "open Success");
            }
        }

        @Override
        public void onFailure(BaseMPosInitedActivity activity, int commandId, Object[] error) {
            if (CommandType.OPEN_DEVICE.getCode() == commandId) {
                AppLogger.debug("BaseMPosInitedActivity", "open FAILED");
            }
        }


    }
}
