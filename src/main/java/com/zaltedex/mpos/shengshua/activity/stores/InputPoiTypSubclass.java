/*
 * Lists the subclasses of one industry type passed in the poi extra. Without that extra, onCreate
 * shows a toast and finishes. Otherwise it builds an empty adapter and POSTs poiTypeList with the
 * parent's id under request code 17, and onSuccess appends the returned poiTypeList. Row clicks go
 * to PoiSubclassItemClickListener, which is built with this activity.
 */
package com.zaltedex.mpos.shengshua.activity.stores;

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
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.Poi;
import com.zaltedex.mpos.shengshua.model.QueryList;
import com.zaltedex.mpos.shengshua.update.MPosRequestTask;
import com.zaltedex.mpos.shengshua.update.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class InputPoiTypSubclass extends BaseActivity implements ResultCallback {

    private ListView listView;
    private Handler handler = new InputPoiTypSubclassHandler(this);
    AdapterView.OnItemClickListener itemClickListener = new PoiSubclassItemClickListener(this);

    View.OnClickListener clickListener = new PoiSubclassNoOpClickListener(this);

    AreaListAdapter<?> adapter;

    private List<?> items;

    /**
     * The chosen top-level type; its id scopes the subclass request.
     */
    Poi parentPoi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(R.layout.activity_input_area_category);
        parentPoi = (Poi) getIntent().getSerializableExtra("poi");
        if (parentPoi != null) {
            setTitleText(getString(R.string.stroe_industry));
            items = new ArrayList<Poi>();
            adapter = new AreaListAdapter<>(this, items, handler);
            // listView must already be bound by setupViews at this point.
            listView.setAdapter(adapter);
            requestPoiTypes();
        } else {
            showToast(getString(R.string.error_parameter));
            finish();
        }
    }

    @Override
    protected void setupData() {

    }

    @Override
    protected void setupViews() {
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(itemClickListener);
    }

    private void requestPoiTypes() {
        String url = userId + "/command/store/poiTypeList";
        Bundle args = new Bundle();
        // The parent's id narrows the list to its children; the top-level list uses "0".
        args.putString("poiTypeId", parentPoi.id);
        MPosRequestTask<MPosResult> reqTask = new MPosRequestTask<MPosResult>(
                this, "", url, "POST", args, 17, this);
        reqTask.setType(new PoiSubclassListTypeToken(this).getType());
        showLoading();
        reqTask.execute();
    }

    /**
     * A null list leaves the adapter unchanged.
     */
    private <T> void showResults(List<T> results, Class<T> clazz) {
        if (results != null)
            adapter.addItems(results);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int reqCode, MPosResult resultObj) {
        hideLoading();
        switch (reqCode) {
            case 17:
                QueryList<Poi> rs = (QueryList<Poi>) resultObj.getData();
                List<Poi> poiList = rs.poiTypeList;
                showResults(poiList, Poi.class);
                break;
            default:
                break;
        }

    }

    @Override
    public void onFailure(int reqCode, MPosResult resultObj) {
        // Failures go to the inherited handleError.
        handleError(resultObj);
    }

    private static class InputPoiTypSubclassHandler extends WeakHandler<InputPoiTypSubclass> {

        public InputPoiTypSubclassHandler(InputPoiTypSubclass owner) {
            super(owner);
        }

        @Override
        protected void dispatch(InputPoiTypSubclass owner, Message msg) {
        }
    }
}
