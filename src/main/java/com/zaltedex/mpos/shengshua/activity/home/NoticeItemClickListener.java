/*
 * Opens the message-center detail page for a tapped notice in MyCordovaActivity, using the
 * ViewHolder stored as the row view's tag, and then greys the title to mark it as opened.
 */
package com.zaltedex.mpos.shengshua.activity.home;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.activity.MyCordovaActivity;
import com.zaltedex.mpos.shengshua.adapter.NotifyListAdapter;
import com.zaltedex.mpos.shengshua.model.NotifyItem;

class NoticeItemClickListener implements View.OnClickListener {

    final HomeFragment fragment;

    NoticeItemClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(fragment.activity, MyCordovaActivity.class);

        Object obj = view.getTag();
        // Rows without a tag or without an item are ignored.
        if (obj == null) {
            return;
        }

        NotifyListAdapter.ViewHolder viewHolder = (NotifyListAdapter.ViewHolder) obj;
        NotifyItem item = viewHolder.item;
        if (item == null) {
            return;
        }

        String url = fragment.h5Url + "/shengshua/messagecenterdetail.html?noticeId=" + item.id
                + "&url=" + Uri.encode(item.linkUrl, ":/")
                + "&authId=" + fragment.user.authId + "&flag=notice";

        i.putExtra(MyCordovaActivity.urlExtraName, url);
        fragment.startActivity(i);

        // The colour change is local to this row view.
        viewHolder.titleView.setTextColor(fragment.activity.getResources().getColor(R.color.grey_color));
    }
}
