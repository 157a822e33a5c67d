/*
 * Click handler that shows a dialog asking for the payment type, listing the activity's
 * typeLabels; the chosen row is handled by PayTypeSelectListener, which reaches the same activity
 * through this listener.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.app.AlertDialog;
import android.view.View;

class PayTypeClickListener
  implements View.OnClickListener
{
  final GatheringActivity activity;

  PayTypeClickListener(GatheringActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setIcon(null);
    builder.setTitle("请选择收款类型");
    builder.setItems(this.activity.typeLabels, new PayTypeSelectListener(this));
    builder.show();
  }
}
