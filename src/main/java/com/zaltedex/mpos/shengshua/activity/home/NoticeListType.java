/*
 * Gson TypeToken subclass whose getType() gives MPosResult<ServerNoticeList>, the parse type that
 * loadNotices passes to its request task.
 */
package com.zaltedex.mpos.shengshua.activity.home;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.remote.ServerNoticeList;

class NoticeListType extends TypeToken<MPosResult<ServerNoticeList>> {

    final HomeFragment fragment;

    NoticeListType(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
