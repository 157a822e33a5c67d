/*
 * Holds the TxnBizCode fixed at construction. On the device event it first dismisses the gathering
 * screen's progress dialog and then shows the error dialog for that code. One instance therefore
 * always reports the same code.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import com.zaltedex.mpos.sdk.core.java.enums.TxnBizCode;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceCallback;

class PosWorkNoPinGatheringDeviceCallback implements DeviceCallback{
    
    // 外部类
    final PosWorkNoPinGatheringActivity activity;
    // 交易返回码
    final TxnBizCode txnCode;
    
    PosWorkNoPinGatheringDeviceCallback(PosWorkNoPinGatheringActivity activity,TxnBizCode code){
        this.activity=activity;
        this.txnCode=code;
    }


    @Override
    public void onDeviceEvent() {
        activity.dismissProgress();
        activity.showErrorDialog(txnCode);
    }

}
