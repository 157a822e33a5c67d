/*
 * Handles a tap in InputPoiTypSubclass's list. The tapped item goes under "subClass" and the
 * parent POI under "data", the same key that CategoryItemClickListener uses for a directly chosen
 * item, so both paths deliver the category under "data".
 */
package com.zaltedex.mpos.shengshua.activity.stores;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

/**
 * The chosen subclass goes back together with its parent POI, under RESULT_OK.
 */
class PoiSubclassItemClickListener implements AdapterView.OnItemClickListener {

    final InputPoiTypSubclass activity;

    PoiSubclassItemClickListener(InputPoiTypSubclass paramInputPoiTypSubclass) {
        activity = paramInputPoiTypSubclass;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        Intent localIntent = new Intent();
        // The tapped item must be Serializable, or this cast throws before any result is set.
        localIntent.putExtra("subClass", (Serializable) activity.adapter.getItems().get(paramInt));
        localIntent.putExtra("data", activity.parentPoi);
        activity.setResult(Activity.RESULT_OK, localIntent);
        activity.finish();
    }
}
