/*
 * Device callback for PosWorkActivity: on a device event it hides the progress indicator and shows
 * the activity's current errorMessage in an alert wired to cancelClickListener.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import com.zaltedex.mpos.sdk.shengshua.device.DeviceCallback;

class PosWorkDeviceCallback
  implements DeviceCallback
{
  final PosWorkActivity activity;

  PosWorkDeviceCallback(PosWorkActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onDeviceEvent()
  {
    this.activity.dismissProgress();
    this.activity.showAlert(this.activity.errorMessage, this.activity.cancelClickListener);
  }
}
