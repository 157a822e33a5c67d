/*
 * Loads the list of provinces and, after one is tapped, opens SelectCityActivity to continue the
 * same selection. onCreate reads the WithdrawalInfoSelection from the launching intent. setupViews
 * wires the adapter and sends the province-list request with request code 1, whose success fills
 * the list. A tap stores the province name in the selection and starts the city page with request
 * code 2. Any page that comes back with RESULT_OK has its returned selection forwarded as this
 * page's result before it finishes, so a completed choice flows back through the city page to the
 * original caller.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.adapter.WithdrawOptionListAdapter;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.ProvinceList;
import com.zaltedex.mpos.shengshua.model.WithdrawalInfoSelection;
import com.zaltedex.mpos.shengshua.update.MPosRequestTask;
import com.zaltedex.mpos.shengshua.update.ResultCallback;
import com.zaltedex.mpos.shengshua.widget.MyListView;

public class SelectProvinceActivity extends BaseActivity implements View.OnClickListener, ResultCallback {
    private static final String TAG = SelectProvinceActivity.class.getSimpleName();
    
    private Button confirmButton;
    private MyListView listView;
    private WithdrawOptionListAdapter provinceAdapter;
    
    private WithdrawalInfoSelection selection;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(R.layout.active_select_province);
        // selectProvince and openCityPage both use this object, so it must come from the launching
        // intent; without the extra it stays null.
        selection = getIntent().getParcelableExtra("withdrawInfoSelection");
    }

    @Override
    protected void setupData() {
    	
    }

    @Override
    protected void setupViews() {
    	confirmButton = (Button) findViewById(R.id.confirm);
    	listView = (MyListView) findViewById(R.id.list);
    	provinceAdapter = new WithdrawOptionListAdapter(context);
    	listView.setAdapter(provinceAdapter);
    	provinceAdapter.setClickListener(this);
    	setTitleText(R.string.selectProvince);
    	requestProvinceList();
    }
    
    private void requestProvinceList() {
    	String url = userId + "/command/withdraw/getProvinceList";
        Bundle params = new Bundle();
        params.putString("authId",AppInfoManager.getInstance().getUser().authId);
        // Request code 1 is what onSuccess switches on; unlike the city request, only authId is
        // sent.
        MPosRequestTask requestTask = new MPosRequestTask<>(this, "", url, "POST", params,
                1, this);
        // The type token must agree with the ProvinceList cast in showProvinces.
        requestTask.setType(new ProvinceListType(this).getType());
        requestTask.execute();
        this.showLoading();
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
    public void onSuccess(int requestCode, MPosResult result) {
    	// Loading is hidden on every success, but only code 1 fills the list.
    	this.hideLoading();
    	switch (requestCode) {
	        case 1:
	        	showProvinces(result);
	        	break;
	        default:
	        	break;
    	}
    }

    
	@Override
    public void onFailure(int requestCode, MPosResult result) {
    	handleError(result);
    }
    
    private void showProvinces(MPosResult result) {
    	ProvinceList list = (ProvinceList) result.getData();
    	provinceAdapter.replaceItems(list.provinceList);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass the completed selection from the city page back to the caller
        if(resultCode==RESULT_OK) {
        	// requestCode is not tested here, so any launched page returning RESULT_OK is
        	// forwarded, and the field is overwritten with the returned selection.
        	selection = data.getParcelableExtra("withdrawInfoSelection");
        	Intent respIntent=new Intent();
            respIntent.putExtra("withdrawInfoSelection",selection);
            setResult(RESULT_OK,respIntent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
    	// The clicked view's tag is expected to be the adapter's ViewHolder, whose position
    	// indexes getItems().
    	WithdrawOptionListAdapter.ViewHolder holder=(WithdrawOptionListAdapter.ViewHolder) v.getTag();
        selectProvince((String)provinceAdapter.getItems().get(holder.position));
    }

    private void selectProvince(String provinceName) {
    	// The name written here is what the city page later sends as provinceName in its request.
    	selection.setProvinceName(provinceName);
    	openCityPage();
    }

    private void openCityPage() {
        Intent intent = new Intent();
        intent.setClass(context, SelectCityActivity.class);
        intent.putExtra("withdrawInfoSelection", selection);
        // The city page is started with request code 2, though onActivityResult here accepts any
        // code with RESULT_OK.
        startActivityForResult(intent, 2);
    }

}
