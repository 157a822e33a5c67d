/*
 * Lets the user pick the bank branch for a withdrawal. setupViews reads the
 * WithdrawalInfoSelection from the intent and posts its province, city, bank name and bank code to
 * fetch branch names. An empty result returns at once with an empty branch. Otherwise the names
 * fill WithdrawStringListAdapter, and tapping a row returns that name with RESULT_OK. Search text
 * goes to BranchSearchWatcher and the confirm button to BranchConfirmClickListener.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.adapter.WithdrawStringListAdapter;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;
import com.zaltedex.mpos.shengshua.model.BankBranchModel;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.WithdrawalInfoSelection;
import com.zaltedex.mpos.shengshua.update.MPosRequestTask;
import com.zaltedex.mpos.shengshua.update.ResultCallback;
import com.zaltedex.mpos.shengshua.widget.MyListView;

import java.util.ArrayList;

/**
 * 选择开户的支行名称
 */
public class SelectBranchActivity extends BaseActivity implements View.OnClickListener,ResultCallback{
	private static final String TAG = SelectBranchActivity.class.getSimpleName();
	private WithdrawalInfoSelection withdrawalSelection;
	private WithdrawStringListAdapter adapter;
	private MyListView listView;
	private EditText searchEdit;
	/**
	 * Holds the branch names from the server; it is created in setupViews before the request is
	 * sent.
	 */
	ArrayList<String> branchNames;
	/**
	 * Attached only to the confirm button; list rows use this activity's onClick instead.
	 */
	View.OnClickListener itemClickListener = new BranchConfirmClickListener(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.active_select_branch);
	}
	@Override
	protected void setupData() {
		
	}
	@Override
	protected void setupViews() {
		branchNames = new ArrayList<String>();
		searchEdit = (EditText) findViewById(R.id.et_search);
		searchEdit.addTextChangedListener( new BranchSearchWatcher(this) );
		// The selection must be read before requestBranchList, which takes the province, city and
		// bank fields from it.
		withdrawalSelection = (WithdrawalInfoSelection) getIntent().getParcelableExtra("withdrawInfoSelection");
		listView = (MyListView) findViewById(R.id.list);
		adapter = new WithdrawStringListAdapter(context);
		listView.setAdapter(adapter);
		adapter.setClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(itemClickListener);
		setTitleText(R.string.selectBankbranch);
		requestBranchList();
	}
	private void requestBranchList() {
		String form = "POST";
		String url = userId + "/command/withdraw/getBranchList";
		Bundle data = new Bundle();

		// This requires a logged-in user, since authId is read from getUser() directly.
		data.putString("authId", AppInfoManager.getInstance().getUser().authId);
		data.putString("provinceName", withdrawalSelection.getProvinceName());
		data.putString("cityName", withdrawalSelection.getCityName());
		data.putString("bankName", withdrawalSelection.getBankName());
		data.putString("bankCode", withdrawalSelection.getBankCode());
		// The request code is 10; the callbacks here do not look at it.
		MPosRequestTask<MPosResult> request = new MPosRequestTask<MPosResult>(this, "", url, form, data, 10, this);
		request.setType(new BankBranchType(this).getType());
		request.execute();
		showLoading();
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
	public void onSuccess(int requestcode, MPosResult result) {
		hideLoading();
		BankBranchModel temoBankBranchModel = (BankBranchModel) result.getData();
		int size = temoBankBranchModel.branchList.size();
		// With no branches for this bank and place, the screen closes at once with RESULT_OK and
		// an empty branch string, so the caller goes on without one.
		if(size==0){
			Intent intent = new Intent();
			withdrawalSelection.setBankBranchInfo("");
			intent.putExtra("withdrawInfoSelection", withdrawalSelection);
			setResult(RESULT_OK, intent);
			finish();
		}else{
			// Names are appended to branchNames, and then the whole list is shown.
			branchNames.addAll(temoBankBranchModel.branchList);
			showBranches(branchNames);
		}
	}

	@Override
	public void onFailure(int requestcode, MPosResult result) {
		handleError(result);

	}

	@Override
	public void onClick(View v) {
		// Rows reach this through adapter.setClickListener(this); the tag's ViewHolder position
		// picks the name from the adapter's current items.
		WithdrawStringListAdapter.ViewHolder viewHolder = (WithdrawStringListAdapter.ViewHolder) v.getTag();
		returnBranch(adapter.getItems().get(viewHolder.position));
	}
	
	/**
	 * Sets the chosen branch and returns the selection under the key it arrived with.
	 */
	private void returnBranch(String value) {
		withdrawalSelection.setBankBranchInfo(value);
		Intent intent = new Intent();
		intent.putExtra("withdrawInfoSelection", withdrawalSelection);
		setResult(RESULT_OK, intent);
		finish();
	}
	final void showBranches(ArrayList<String> branchNames2) {
		// A null list is ignored; otherwise the adapter's rows are replaced with the given names.
		if(branchNames2!=null){
			adapter.replaceItems(branchNames2);
		}
	}
}
