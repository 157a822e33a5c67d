/*
 * One page of notice items with a total count, page number and page size; the Integer fields may
 * be null.
 */
package com.zaltedex.mpos.shengshua.model.remote;

import com.zaltedex.mpos.shengshua.model.NotifyItem;

import java.util.List;

public class ServerNoticeList {

    public Integer total;
    public Integer pageNo;
    public Integer pageSize;
    public List<NotifyItem> data;
}
