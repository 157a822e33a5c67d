/*
 * Keeps the gathering screen's amount field to a money value and refreshes the fee shown under it.
 * onTextChanged rewrites the field whenever the input breaks a rule, and each setText fires this
 * watcher again with the corrected text. afterTextChanged then copies the trimmed field into
 * activity.transAmount and multiplies it by feeRate. It caps the result at a non-zero feeMax and
 * shows it rounded to two decimals.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaltedex.mpos.common.utils.StringUtils;

import java.math.BigDecimal;

class PosWorkNoPinAmountWatcher implements TextWatcher {

    // 外部类
    final PosWorkNoPinGatheringActivity activity;

    PosWorkNoPinAmountWatcher(PosWorkNoPinGatheringActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        //---------------------只能输入两位小数------------
        if (s.toString().contains(".")) {
            // The number of digits after the point is length - 1 - index of "."; for "12.345" that
            // is 6 - 1 - 2 = 3, so the text is cut at index + 3, giving "12.34".
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 3);
                activity.amountEdit.setText(s);
                activity.amountEdit.setSelection(s.length());
            }
        }
        // A lone "." is turned into "0." and the cursor is placed after the point.
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            activity.amountEdit.setText(s);
            activity.amountEdit.setSelection(2);
        }

        // A leading zero may only be followed by a point, so "05" is cut back to "0". Otherwise a
        // value above 1000000 loses its last typed character, so "1000001" becomes "100000".
        if (s.toString().startsWith("0")&& s.toString().trim().length() > 1
                && !s.toString().substring(1, 2).equals(".")) {
            activity.amountEdit.setText(s.subSequence(0, 1));
            activity.amountEdit.setSelection(1);
        }else if(StringUtils.isNotEmpty(s.toString())
                && Double.parseDouble(s.toString())>1000000){
            activity.amountEdit.setText(s.subSequence(0, s.length()-1));
            activity.amountEdit.setSelection(s.length()-1);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

        //<---------------动态的刷新总价部分---------------------->
        activity.transAmount = activity.amountEdit.getText().toString().trim();

        if (StringUtils.isNotEmpty(activity.transAmount)) {
            //对设置的费率进行计算
            double totalAmount = Double.parseDouble(activity.transAmount) * activity.feeRate;

            //计算金额不小于封顶金额时，显示封顶金额
            if (Double.compare(activity.feeMax, 0D) != 0 && !(totalAmount < activity.feeMax)) {
                // A non-zero feeMax caps the fee: rate 0.006 on amount 1000 gives 6, shown as 5
                // when feeMax is 5. Zero means no cap.
                totalAmount = activity.feeMax;
            }

            //保留2位小数
            BigDecimal total = BigDecimal.valueOf(totalAmount).setScale(2, BigDecimal.ROUND_HALF_UP);
            // setScale rounds half up, so a fee of 1.005 is shown as 1.01 and a fee of 3 as 3.00.
            activity.feeRateText.setText(total.toString());
        } else {
            activity.feeRateText.setText("0.00");
        }
    }
}
