/*
 * Dialog button handler that closes the PosWorkActivity it holds, whichever button was pressed.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.content.DialogInterface;

class FinishClickListener
  implements DialogInterface.OnClickListener
{
  final PosWorkActivity activity;

  FinishClickListener(PosWorkActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.finish();
  }
}
