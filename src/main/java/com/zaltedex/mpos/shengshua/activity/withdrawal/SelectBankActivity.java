/*
 * Lets the user pick a bank for a withdrawal and hands the choice back to the caller. The
 * WithdrawalInfoSelection arrives under "withdrawInfoSelection", and setupViews fetches the bank
 * list from the server into BankListAdapter. Tapping a row writes that bank's name and code into
 * the selection. It then returns the selection as RESULT_OK under the same key.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.adapter.BankListAdapter;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;
import com.zaltedex.mpos.shengshua.model.BankItem;
import com.zaltedex.mpos.shengshua.model.BankList;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.WithdrawalInfoSelection;
import com.zaltedex.mpos.shengshua.update.MPosRequestTask;
import com.zaltedex.mpos.shengshua.update.ResultCallback;
import com.zaltedex.mpos.shengshua.widget.MyListView;

/**
 * 选择要绑定的银行页面
 */
public class SelectBankActivity extends BaseActivity implements ResultCallback{
	private static final String TAG = SelectBankActivity.class.getSimpleName();
	private WithdrawalInfoSelection withdrawalSelection;
	private BankListAdapter bankAdapter;
	private MyListView  bankListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.active_select_banks);
		// The selection is read after initLayout, but it is only needed when a bank is picked, by
		// which time it is set.
		withdrawalSelection = (WithdrawalInfoSelection) getIntent().getParcelableExtra("withdrawInfoSelection");
	}

	@Override
	protected void setupData() {
		
	}

	@Override
	protected void setupViews() {

		bankListView = (MyListView) findViewById(R.id.list);
		bankAdapter = new BankListAdapter(context);
		BankItemClickListener mBankItemClickListener = new BankItemClickListener();
		bankAdapter.setClickListener(mBankItemClickListener);
		bankListView.setAdapter(bankAdapter);
		setTitleText(R.string.selectBank);
		requestBankList();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void requestBankList() {
		String form = "POST";
		String url = userId + "/command/withdraw/getBankList";
		Bundle data = new Bundle();

		// authId is sent empty when no user is logged in.
		data.putString("authId", (AppInfoManager.getInstance().getUser() == null) ? "" : AppInfoManager.getInstance().getUser().authId);

		// The request code is 0; the callbacks here do not look at it.
		MPosRequestTask<MPosResult> request = new MPosRequestTask<MPosResult>(this, "", url, form, data, 0, this);
		request.setType(new BankListType(this).getType());
		request.execute();
		// The loading indicator is shown after the request starts and hidden in onSuccess.
		showLoading();
	}

	@Override
	public void onSuccess(int responseCode, MPosResult result) {
		hideLoading();
		BankList bankList = (BankList) result.getData();
		// Each response replaces the adapter's rows rather than adding to them.
		bankAdapter.replaceItems(bankList.bankList);
	}

	@Override
	public void onFailure(int responseCode, MPosResult result) {
		handleError(result);
	}
	
	private void onBankPicked(final BankItem selectedBank) {
		withdrawalSelection.setBankName(selectedBank.bankName);
		withdrawalSelection.setBankCode(selectedBank.bankCode);
		Intent intent = new Intent();
		intent.putExtra("withdrawInfoSelection", withdrawalSelection);
		setResult(RESULT_OK, intent);
		// The caller gets the same key back with bankName and bankCode filled in; the selection's
		// other fields pass through as received.
		finish();
	}
	class BankItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The row's tag is its ViewHolder, whose position picks the BankItem from the
			// adapter's current items.
			BankListAdapter.ViewHolder viewHolder = (BankListAdapter.ViewHolder) v.getTag();
			BankItem temp = bankAdapter.getItems().get(viewHolder.position);
			onBankPicked(temp);
		}
	}
}
