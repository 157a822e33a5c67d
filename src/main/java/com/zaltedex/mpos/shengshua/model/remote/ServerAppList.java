/*
 * Wraps the list of app entries in a single appList field.
 */
package com.zaltedex.mpos.shengshua.model.remote;

import java.util.List;

/**
 * 从服务器获取的应用列表
 */
public class ServerAppList {

    public List<ServerAppInfo> appList;
}
