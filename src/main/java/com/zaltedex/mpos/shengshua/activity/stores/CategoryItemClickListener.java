/*
 * Responds to a tap in InputCategoryActivity's list. A Poi item is kept in selectedPoi and opens
 * InputPoiTypSubclass for a result under request code 17, carrying the Poi under "poi". Any other
 * item finishes the activity with RESULT_OK.
 */
package com.zaltedex.mpos.shengshua.activity.stores;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zaltedex.mpos.shengshua.model.Poi;

import java.io.Serializable;

/**
 * Handles a tap in the category list.
 */
class CategoryItemClickListener implements AdapterView.OnItemClickListener {

    final InputCategoryActivity activity;

    CategoryItemClickListener(InputCategoryActivity paramInputCategoryActivity) {
        activity = paramInputCategoryActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // paramInt is used directly as an index into the adapter's item list, so list positions
        // must match that list one to one.
        if ((activity.adapter.getItems().get(paramInt) instanceof Poi)) {
            // a POI category is refined further by choosing a subclass
            activity.selectedPoi = ((Poi) activity.adapter.getItems().get(paramInt));
            Intent localIntent = new Intent();
            localIntent.setClass(activity, InputPoiTypSubclass.class);
            // The item must implement Serializable, or this cast throws ClassCastException before
            // anything is started.
            localIntent.putExtra("poi", (Serializable) activity.adapter.getItems().get(paramInt));
            activity.startActivityForResult(localIntent, 17);
            return;
        }
        Intent localIntent = new Intent();
        localIntent.putExtra("data", (Serializable) activity.adapter.getItems().get(paramInt));
        // The tapped item is returned under "data".
        activity.setResult(Activity.RESULT_OK, localIntent);
        activity.finish();
    }
}
