/*
 * Click handler that opens PassthroughSwitchActivity and then finishes the GatheringActivity, so
 * the gathering screen does not stay in the back stack behind the new one.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.content.Intent;
import android.view.View;

import com.zaltedex.mpos.sdk.shengshua.activity.txn.passthrough.PassthroughSwitchActivity;

class PassthroughClickListener
  implements View.OnClickListener
{
  final GatheringActivity activity;

  PassthroughClickListener(GatheringActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(this.activity, PassthroughSwitchActivity.class);
    this.activity.startActivity(intent);
    this.activity.finish();
  }
}
