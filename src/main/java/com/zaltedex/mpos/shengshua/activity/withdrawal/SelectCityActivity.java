/*
 * Shows the cities of the province picked on the previous page and, once one is tapped, passes the
 * selection on to the branch page. setupViews reads the WithdrawalInfoSelection from the launching
 * intent and then posts the city-list request with that selection's province name. A successful
 * reply with request code 1 fills the adapter. A row tap writes the city into the selection and
 * starts SelectBranchActivity with request code 2. When that page returns RESULT_OK, the selection
 * it returns becomes this page's result and the page closes.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.adapter.SimpleStringListAdapter;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;
import com.zaltedex.mpos.shengshua.model.CityList;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.WithdrawalInfoSelection;
import com.zaltedex.mpos.shengshua.update.MPosRequestTask;
import com.zaltedex.mpos.shengshua.update.ResultCallback;
import com.zaltedex.mpos.shengshua.widget.MyListView;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener, ResultCallback {
    private static final String TAG = SelectCityActivity.class.getSimpleName();
    
    private Button confirmButton;
    private MyListView listView;
    private SimpleStringListAdapter cityAdapter;
    private WithdrawalInfoSelection selection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(R.layout.active_select_province);
    }

    @Override
    protected void setupData() {
    	
    }

    @Override
    protected void setupViews() {
    	// This must be read before requestCityList runs, because the request reads its province
    	// name; a launch without this extra leaves the field null.
    	selection = getIntent().getParcelableExtra("withdrawInfoSelection");
    	confirmButton = (Button) findViewById(R.id.confirm);
    	listView = (MyListView) findViewById(R.id.list);
    	cityAdapter = new SimpleStringListAdapter(context);
    	listView.setAdapter(cityAdapter);
    	cityAdapter.setClickListener(this);
    	setTitleText(R.string.selectCity);
    	requestCityList();
    }
    
    private void requestCityList() {
    	String url = userId + "/command/withdraw/getCityList";
        Bundle params = new Bundle();
        params.putString("authId",AppInfoManager.getInstance().getUser().authId);
        params.putString("provinceName", selection.getProvinceName());
        // Request code 1 is the value onSuccess switches on to route the reply to showCities.
        MPosRequestTask requestTask = new MPosRequestTask<>(this, "", url, "POST", params,
                1, this);
        // The type token decides what the reply's data is parsed into, and showCities casts it to
        // CityList, so the two must match.
        requestTask.setType(new CityListType(this).getType());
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
    	// Loading is hidden for every successful reply, but only code 1 is acted on.
    	this.hideLoading();
    	switch (requestCode) {
	        case 1:
	        	showCities(result);
	        	break;
	        default:
	        	break;
    	}
    }

    @Override
    public void onFailure(int requestCode, MPosResult result) {
    	handleError(result);
    }
    
    private void showCities(MPosResult result) {
    	// getData() is expected to hold a CityList, matching the type token set in
    	// requestCityList.
    	CityList list = (CityList) result.getData();
    	cityAdapter.replaceItems(list.cityList);
    }
    
    private void selectCity(String cityName) {
    	// The same selection object, now carrying both province and city, is what the branch page
    	// receives.
    	selection.setCityName(cityName);
    	openBranchPage();
    }

    private void openBranchPage()
    {
        Intent intent = new Intent();
        intent.setClass(context, SelectBranchActivity.class);
        intent.putExtra("withdrawInfoSelection", selection);
        // Request code 2 is the only code onActivityResult accepts, so results from any other
        // launch are ignored.
        startActivityForResult(intent, 2);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass the completed selection from the branch page back to the caller
        if(requestCode==2 && resultCode==RESULT_OK) {
        	// This local shadows the field, so the branch page's returned selection is forwarded
        	// as is while the field keeps its earlier values.
        	WithdrawalInfoSelection selection=data.getParcelableExtra("withdrawInfoSelection");
        	Intent respIntent=new Intent();
            respIntent.putExtra("withdrawInfoSelection",selection);
            setResult(RESULT_OK,respIntent);
            finish();
        }
    }
    @Override
    public void onClick(View v) {
    	// The clicked view's tag is expected to be the adapter's ViewHolder, whose position
    	// indexes the adapter's current getItems() list.
    	SimpleStringListAdapter.ViewHolder holder = (SimpleStringListAdapter.ViewHolder) v.getTag();
    	selectCity((String)cityAdapter.getItems().get(holder.position));
    }
    
}
