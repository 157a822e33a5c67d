/*
 * Button handler for the alert shown after a voucher send succeeds; any press calls
 * returnToGathering on the callback's activity.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.content.DialogInterface;

class VouchersRetryListener
  implements DialogInterface.OnClickListener
{
  final VouchersSendCallback callback;

  VouchersRetryListener(VouchersSendCallback callback)
  {
    this.callback = callback;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.callback.activity.returnToGathering();
  }
}
