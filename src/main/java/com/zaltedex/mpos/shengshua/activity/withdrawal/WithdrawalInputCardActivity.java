/*
 * Collects a bank card number for a caller that passed a WithdrawalInfoSelection under
 * "withdrawInfoSelection". setupViews reads that object, and onClick writes the number into it and
 * returns it under the same key with RESULT_OK before finishing.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;
import com.zaltedex.mpos.shengshua.model.WithdrawalInfoSelection;
import com.zaltedex.mpos.common.utils.StringUtils;

public class WithdrawalInputCardActivity extends BaseActivity implements View.OnClickListener {

    private static final String simpleName =
            WithdrawalInputCardActivity.class.getSimpleName();

    private EditText cardNumberEdit;
    private Button confirmButton;

    private WithdrawalInfoSelection selection;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        super.initLayout(R.layout.active_withdrawal_input_card);

    }

    @Override
    protected void setupData() {
    }

    @Override
    protected void setupViews() {
        // get bind views
        cardNumberEdit = (EditText) findViewById(R.id.et_cardNumber);
        confirmButton = (Button) findViewById(R.id.confirm);
        // set title
        setTitleText(R.string.input_bank_cardNum);

        confirmButton.setOnClickListener(this);

        // The caller must supply this extra, since onClick calls a setter on it.
        selection = getIntent().getParcelableExtra("withdrawInfoSelection");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        String cardNumber = cardNumberEdit.getText().toString();
        // Input that is empty or shorter than 11 characters is ignored without any message; for
        // example, a 10-digit entry leaves the screen open. No digit or checksum check is made.
        if (!StringUtils.isNotEmpty(cardNumber) || cardNumber.length() < 11) {
            return;
        }
        selection.setBankCardNumber(cardNumber);
        Intent intent = new Intent();
        intent.putExtra("withdrawInfoSelection", selection);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
