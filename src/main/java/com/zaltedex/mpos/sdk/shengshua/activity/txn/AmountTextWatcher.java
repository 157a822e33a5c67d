/*
 * Polices the amount typed into amountEdit and shows the resulting fee in feeRateText.
 * onTextChanged rewrites the field as keys arrive; afterTextChanged then reads the field back,
 * multiplies it by the activity's feeRate and caps it by feeMax, showing 0.00 when the field is
 * empty.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaltedex.mpos.common.utils.StringUtils;

import java.math.BigDecimal;

class AmountTextWatcher
  implements TextWatcher
{
  final GatheringActivity activity;

  AmountTextWatcher(GatheringActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void afterTextChanged(Editable editable)
  {
    String amount = this.activity.amountEdit.getText().toString().trim();
    if (StringUtils.isNotEmpty(amount))
    {
      // Example: 1000 with feeRate 0.006 gives 6.0; a feeMax of 5 caps it to 5.00, and rounding
      // mode 4 is half-up to two places.
      double d = Double.parseDouble(amount) * this.activity.feeRate;
      // 手续费不超过封顶值（封顶值为0时不限）
      BigDecimal fee = BigDecimal.valueOf((Double.compare(this.activity.feeMax, 0.0D) != 0) && !(d < this.activity.feeMax) ? this.activity.feeMax : d).setScale(2, 4);
      this.activity.feeRateText.setText(fee.toString());
      return;
    }
    this.activity.feeRateText.setText("0.00");
  }
  
  @Override
  public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
  
  @Override
  public void onTextChanged(CharSequence sequence, int start, int before, int count)
  {
    // 最多保留两位小数
    if (sequence.toString().contains(".") && (sequence.length() - 1 - sequence.toString().indexOf(".") > 2))
    {
      // Anything past two digits after the point is cut, so "12.345" becomes "12.34", and the
      // cursor is put at the end.
      sequence = sequence.toString().subSequence(0, sequence.toString().indexOf(".") + 3);
      this.activity.amountEdit.setText(sequence);
      this.activity.amountEdit.setSelection(sequence.length());
    }
    if (sequence.toString().trim().substring(0).equals("."))
    {
      sequence = "0" + sequence;
      this.activity.amountEdit.setText(sequence);
      this.activity.amountEdit.setSelection(2);
    }
    // A leading zero may only be followed by a point, so "05" is cut back to "0"; otherwise an
    // amount over 1000000 loses its last character.
    if ((sequence.toString().startsWith("0")) && (sequence.toString().trim().length() > 1) && (!sequence.toString().substring(1, 2).equals(".")))
    {
      this.activity.amountEdit.setText(sequence.subSequence(0, 1));
      this.activity.amountEdit.setSelection(1);
    }
    else if ((StringUtils.isNotEmpty(sequence.toString())) && (Double.parseDouble(sequence.toString()) > 1000000.0D))
    {
      this.activity.amountEdit.setText(sequence.subSequence(0, sequence.length() - 1));
      this.activity.amountEdit.setSelection(sequence.length() - 1);
    }
  }
}
