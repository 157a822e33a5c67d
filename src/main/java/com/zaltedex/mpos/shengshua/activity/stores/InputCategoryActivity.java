/*
 * Shows one selectable list whose kind comes from the action_type extra: 1 for top-level industry
 * types, 2 for provinces, 3 for the cities of a provinceId, and 4 for the districts of a cityId.
 * onCreate sets the title, builds an AreaListAdapter over a new empty list and fires the matching
 * POST. Each request code equals its action type, so onSuccess knows which QueryList field to read
 * and append. Row clicks go to CategoryItemClickListener. A result with request code 17 carries a
 * chosen type and its subclass, which are passed straight back to the caller.
 */
package com.zaltedex.mpos.shengshua.activity.stores;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltedex.mpos.sdk.shengshua.activity.task.WeakHandler;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.adapter.AreaListAdapter;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;
import com.zaltedex.mpos.shengshua.model.City;
import com.zaltedex.mpos.shengshua.model.District;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.Poi;
import com.zaltedex.mpos.shengshua.model.Province;
import com.zaltedex.mpos.shengshua.model.QueryList;
import com.zaltedex.mpos.shengshua.update.MPosRequestTask;
import com.zaltedex.mpos.shengshua.update.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Input Category Activity
 * 
 */
public class InputCategoryActivity extends BaseActivity implements ResultCallback {

    /**
     * Bound in setupViews; onCreate uses it right after initLayout, so it must be set by then.
     */
    private ListView categoryList;
    /**
     * Only read for action type 3, and 0 when the extra is missing.
     */
    private int provinceId;
    private int cityId;
    /**
     * Given to each adapter; its dispatch ignores every message.
     */
    private Handler handler = new InputCategoryHandler(this);
    /**
     * Set from a request-17 result just before it is returned to the caller.
     */
    Poi selectedPoi;
    AdapterView.OnItemClickListener itemClickListener = new CategoryItemClickListener(this);

    View.OnClickListener clickListener = new CategoryNoOpClickListener(this);

    /**
     * Built in onCreate for the chosen action type; it stays null for an unknown type.
     */
    AreaListAdapter<?> adapter;

    private List<?> items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(R.layout.activity_input_area_category);
        // A missing or unknown action_type, which defaults to 0, shows a toast and finishes
        // without sending any request.
        int actiontype = getIntent().getIntExtra("action_type", 0);
        switch (actiontype) {
            case 1:
                setTitleText(getString(R.string.stroe_industry));
                items = new ArrayList<Poi>();
                adapter = new AreaListAdapter<>(this, items, handler);
                categoryList.setAdapter(adapter);
                requestPoiTypes();
                break;
            case 2:
                setTitleText(getString(R.string.opt_province));
                items = new ArrayList<Province>();
                adapter = new AreaListAdapter<>(this, items, handler);
                categoryList.setAdapter(adapter);
                requestProvinces();
                break;
            case 3:
                setTitleText(getString(R.string.opt_city));
                provinceId = getIntent().getIntExtra("provinceId", 0);
                items = new ArrayList<City>();
                adapter = new AreaListAdapter<>(this, items, handler);
                categoryList.setAdapter(adapter);
                requestCities();
                break;
            case 4:
                setTitleText(getString(R.string.opt_district));
                cityId = getIntent().getIntExtra("cityId", 0);
                items = new ArrayList<District>();
                adapter = new AreaListAdapter<>(this, items, handler);
                categoryList.setAdapter(adapter);
                requestDistricts();
                break;
            default:
                showToast(getString(R.string.error_parameter));
                finish();
                break;
        }
    }

    @Override
    protected void setupData() {

    }

    @Override
    protected void setupViews() {
        categoryList = (ListView) findViewById(R.id.list);
        categoryList.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            showToast(R.string.error_operation_cancel);
        } else {
            // Forwards the picked type and subclass under the same data and subClass keys that
            // CreateStoreActivity reads for request code 1, so a two-level pick returns in one
            // step. Other request codes are ignored.
            if (requestCode == 17) {
                selectedPoi = (Poi) data.getSerializableExtra("data");
                Poi subClass = (Poi) data.getSerializableExtra("subClass");
                Intent intent = new Intent();
                intent.putExtra("data", selectedPoi);
                intent.putExtra("subClass", subClass);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    private void requestPoiTypes() {
        String url = userId + "/command/store/poiTypeList";
        Bundle args = new Bundle();
        // poiTypeId "0" asks for top-level types; InputPoiTypSubclass sends a parent's id instead.
        args.putString("poiTypeId", "0");
        MPosRequestTask<MPosResult> reqTask = new MPosRequestTask<MPosResult>(
                this, "", url, "POST", args, 1, this);
        reqTask.setType(new CategoryPoiListTypeToken(this).getType());
        showLoading();
        reqTask.execute();
    }

    private void requestProvinces() {
        String url = userId + "/command/store/provinceList";
        Bundle params = new Bundle();
        MPosRequestTask<MPosResult> reqTask = new MPosRequestTask<MPosResult>(
                this, "", url, "POST", params, 2, this);
        reqTask.setType(new ProvinceListTypeToken(this).getType());
        showLoading();
        reqTask.execute();
    }

    private void requestCities() {
        String url = userId + "/command/store/cityList";
        Bundle params = new Bundle();
        // Ids are sent as text, e.g. provinceId 12 becomes "12"; a missing extra sends "0".
        params.putString("provinceId", "" + provinceId);
        MPosRequestTask<MPosResult> reqTask = new MPosRequestTask<MPosResult>(
                this, "", url, "POST", params, 3, this);
        reqTask.setType(new CityListTypeToken(this).getType());
        showLoading();
        reqTask.execute();
    }

    private void requestDistricts() {
        String url = userId + "/command/store/districtList";
        Bundle params = new Bundle();
        params.putString("cityId", "" + cityId);
        MPosRequestTask<MPosResult> reqTask = new MPosRequestTask<MPosResult>(
                this, "", url, "POST", params, 4, this);
        reqTask.setType(new DistrictListTypeToken(this).getType());
        showLoading();
        reqTask.execute();
    }

    /**
     * Appends a non-null list to the adapter; a null list leaves the rows as they were.
     */
    private <T> void showResults(List<?> results, Class<T> clazz) {
        if (results != null)
            adapter.addItems(results);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int reqCode, MPosResult resultObj) {
        hideLoading();
        // Each code reads its own QueryList field: poiTypeList, provinceList, cityList or
        // districtList. The unchecked casts rely on the type token set for that request.
        switch (reqCode) {
            case 1:
                QueryList<Poi> rs = (QueryList<Poi>) resultObj.getData();
                List<Poi> poiList = rs.poiTypeList;
                showResults(poiList, Poi.class);
                break;
            case 2:
                QueryList<Province> pr = (QueryList<Province>) resultObj.getData();
                List<Province> provinces = pr.provinceList;
                showResults(provinces, Province.class);
                break;
            case 3:
                QueryList<City> cr = (QueryList<City>) resultObj.getData();
                List<City> cities = cr.cityList;
                showResults(cities, City.class);
                break;
            case 4:
                QueryList<District> dr = (QueryList<District>) resultObj.getData();
                List<District> districts = dr.districtList;
                showResults(districts, District.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int reqCode, MPosResult resultObj) {
        // Failures go to the inherited handleError, and nothing is added to the list.
        handleError(resultObj);
    }

    private static class InputCategoryHandler extends WeakHandler<InputCategoryActivity> {

        public InputCategoryHandler(InputCategoryActivity owner) {
            super(owner);
        }

        @Override
        protected void dispatch(InputCategoryActivity owner, Message msg) {
        }
    }
}
