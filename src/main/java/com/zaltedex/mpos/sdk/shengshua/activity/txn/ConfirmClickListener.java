package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.view.View;

import com.zaltedex.mpos.common.utils.AppLogger;

class ConfirmClickListener
  implements View.OnClickListener
{
  final GatheringActivity activity;

  ConfirmClickListener(GatheringActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    AppLogger.debug("sample_user", "~~~btok  onClick~~~");
    // pendingTxn is set on every click, whatever state the ROM check is in.
    this.activity.pendingTxn = true;
    this.activity.amountEdit.getText();
    // An idle ROM check is reset and run again instead of starting the transaction. gotoTxn runs
    // only when handleResume lets the screen go on.
    if (this.activity.linkHelper.isIdle())
    {
      this.activity.linkHelper.reset();
      this.activity.linkHelper.check();
      return;
    }
    if (this.activity.linkHelper.handleResume()) {
      this.activity.gotoTxn();
    }
  }
}
