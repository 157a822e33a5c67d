/*
 * Routes the two buttons of VersionActivity's update dialog: the left button finishes the activity
 * and the right button calls startDownload. Clicks on any other view are ignored.
 */
package com.zaltedex.mpos.shengshua.activity.version;

import android.view.View;

import com.zaltedex.mpos.shengshua.R;

final class UpgradeDialogListener implements View.OnClickListener
{
    final VersionActivity activity;

    UpgradeDialogListener( VersionActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onClick( View widget )
    {
        switch ( widget.getId() )
        {
        case R.id.sdk_left_button:
        	activity.finish();
            break;
        case R.id.sdk_right_button:
        	activity.startDownload();
            break;
        default:
            break;
        }
    }
}
