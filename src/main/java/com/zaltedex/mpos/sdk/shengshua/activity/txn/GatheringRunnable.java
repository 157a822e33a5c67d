/*
 * Runnable that, when run, calls resetForm on the GatheringActivity it was built with.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

class GatheringRunnable
  implements Runnable
{
  final GatheringActivity activity;

  GatheringRunnable(GatheringActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    this.activity.resetForm();
  }
}
