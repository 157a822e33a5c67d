/*
 * Click handler whose only job is to call confirmSend on the VouchersActivity it holds.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.view.View;

class VouchersClickListener
  implements View.OnClickListener
{
  final VouchersActivity activity;

  VouchersClickListener(VouchersActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.confirmSend();
  }
}
