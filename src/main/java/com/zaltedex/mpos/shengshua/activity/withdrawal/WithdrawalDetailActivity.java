/*
 * Shows one withdrawal record as read-only text. onCreate takes a Withdrawal from the launching
 * intent's extras under the key "data". showDetail copies its bank, card, account holder, time,
 * order number, amount and type into the text views, and passes only the payment status code
 * through describeStatus first. showDetail uses the view fields that setupViews assigns, so those
 * must be bound before onCreate reaches it.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;
import com.zaltedex.mpos.shengshua.model.Withdrawal;

public class WithdrawalDetailActivity extends BaseActivity {

    private static final String simpleName =
            WithdrawalDetailActivity.class.getSimpleName();

    private TextView bankNameView;
    private TextView bankCardView;
    private TextView settlementNameView;
    private TextView withdrawalTimeView;
    private TextView withdrawalOrderView;
    private TextView withdrawalMoneyView;
    private TextView withdrawalStatusView;
    private TextView withdrawalTypeView;

    private Button confirmButton;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        super.initLayout(R.layout.active_withdrawal_detail);

        Intent intent = getIntent();
        // The cast expects the caller to have put a Serializable Withdrawal under "data"; any
        // other type stops here with a ClassCastException.
        Withdrawal withdrawal = (Withdrawal) intent.getExtras().getSerializable("data");

        showDetail(withdrawal);
    }

    /**
     * 显示提现明细信息
     */
    private void showDetail(Withdrawal data) {
        bankNameView.setText(data.bankCardInfo.bankName);
        bankCardView.setText(data.bankAccountNo);
        // The card view takes the withdrawal's own bankAccountNo, while the holder name comes from
        // bankAccount inside the nested bankCardInfo.
        settlementNameView.setText(data.bankCardInfo.bankAccount);

        withdrawalTimeView.setText(data.createTime);
        withdrawalOrderView.setText(data.orderNo);
        withdrawalMoneyView.setText(data.payAmount);

        withdrawalStatusView.setText(describeStatus(data.payStatus));
        withdrawalTypeView.setText(data.withdrawType);
    }

    // 根据支付状态码返回状态描述
    public String describeStatus(String status) {

        // Matching is exact and case-sensitive. "00" or "01" reads as processing, "03" as success
        // and "05" as unknown. Any other code, null included, falls through to failure, so "02"
        // reads as failed.
        if ("00".equals(status) || "01".equals(status)) {
            return "处理中";
        } else if ("03".equals(status)) {
            return "成功";
        } else if ("05".equals(status)) {
            return "未知";
        } else {
            return "失败";
        }
    }

    @Override
    protected void setupViews() {

        // set title
        setTitleText("提现详情");

        // get bind views

        bankNameView = (TextView) findViewById(R.id.bank_name);
        bankCardView = (TextView) findViewById(R.id.bank_card);
        settlementNameView = (TextView) findViewById(R.id.settlement_name);

        withdrawalTimeView = (TextView) findViewById(R.id.withdrawal_time);
        withdrawalOrderView = (TextView) findViewById(R.id.withdrawal_order);
        withdrawalMoneyView = (TextView) findViewById(R.id.withdrawal_money);

        withdrawalStatusView = (TextView) findViewById(R.id.withdrawal_status);
        withdrawalTypeView = (TextView) findViewById(R.id.withdrawal_type);

        // The confirm button gets a DetailCloseClickListener holding this activity; every other
        // bound view only displays text.
        confirmButton = (Button) findViewById(R.id.confirm);

        // add listeners
        confirmButton.setOnClickListener(new DetailCloseClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
