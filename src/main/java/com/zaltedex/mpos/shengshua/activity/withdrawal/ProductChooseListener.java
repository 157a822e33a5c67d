/*
 * Applies the product chosen in the arrival-time dialog to WithdrawalIndexNewActivity's views. It
 * reads activity.selectedIndex rather than the which argument, so that field must already hold the
 * choice when this runs; options and activity.products must line up index by index.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.DialogInterface;
import android.view.View;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.model.WithDrawProducts;

class ProductChooseListener implements DialogInterface.OnClickListener {

    WithdrawalIndexNewActivity activity;
    String[] options;

    ProductChooseListener(WithdrawalIndexNewActivity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // -1 means nothing is chosen: the prompt is shown in the default text color and the fee
        // row is hidden but keeps its space.
        if (activity.selectedIndex == -1) {
            activity.changeTimeTipView.setText("请选择到账时间");
            activity.feeTipLayout.setVisibility(View.INVISIBLE);
            activity.changeTimeTipView.setTextColor(activity.getResources().getColor(R.color.text_default));
        } else {
            // For example selectedIndex 1 shows options[1] here and below reads products.get(1)
            // for its type and amount.
            activity.changeTimeTipView.setText(options[activity.selectedIndex]);
            activity.changeTimeTipView.setTextColor(activity.getResources().getColor(R.color.text_black));
            activity.feeTipLayout.setVisibility(View.VISIBLE);

            WithDrawProducts product = activity.products.get(activity.selectedIndex);

            // The fee label and value are removed from layout for every chosen product, T0 or not.
            activity.feeTipView.setVisibility(View.GONE);
            activity.feeView.setVisibility(View.GONE);

            // Only a T0 product shows the available amount; the literal is the receiver, so a null
            // productType just takes the else branch.
            if ("T0".equals(product.productType)) {

                AppLogger.debug("devuser", "这是TO提现");
                activity.availableTipView.setVisibility(View.VISIBLE);
                activity.availableView.setVisibility(View.VISIBLE);

                activity.availableView.setText(product.amount);
            } else {
                AppLogger.debug("devuser", "这是非TO提现");
                // INVISIBLE keeps the space of the available-amount views, unlike GONE used for
                // the fee views above.
                activity.availableTipView.setVisibility(View.INVISIBLE);
                activity.availableView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
