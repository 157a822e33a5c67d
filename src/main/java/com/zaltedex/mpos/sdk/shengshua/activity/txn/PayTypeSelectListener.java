/*
 * Applies a pick from the payment-type dialog: the label at the picked index becomes typeEdit's
 * text and the code at that index its tag, so typeLabels and typeCodes must line up index by
 * index.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.content.DialogInterface;

class PayTypeSelectListener
  implements DialogInterface.OnClickListener
{
  final PayTypeClickListener listener;

  PayTypeSelectListener(PayTypeClickListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.listener.activity.typeEdit.setText(this.listener.activity.typeLabels[which]);
    this.listener.activity.typeEdit.setTag(this.listener.activity.typeCodes[which]);
    dialog.dismiss();
  }
}
