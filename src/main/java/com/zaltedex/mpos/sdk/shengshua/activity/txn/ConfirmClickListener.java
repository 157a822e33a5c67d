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
    // pendingTxn is set on every click, even when the reader is neither linked nor unlinked.
    this.activity.pendingTxn = true;
    this.activity.amountEdit.getText();
    // An unlinked reader is reset and relinked instead of starting the transaction. gotoTxn runs
    // only when linked.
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
