/*
 * Parcelable creator that rebuilds SlidingMenu.SavedState through its Parcel constructor and gives
 * the framework typed arrays of the requested size.
 */
package com.zaltedex.mpos.shengshua.lib;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<SlidingMenu.SavedState> {

    @Override
    public SlidingMenu.SavedState createFromParcel(Parcel in) {
        return new SlidingMenu.SavedState(in);
    }

    @Override
    public SlidingMenu.SavedState[] newArray(int size) {
        return new SlidingMenu.SavedState[size];
    }

}
