/*
 * Pairs the newest and previous version records with a forced-upgrade flag.
 */
package com.zaltedex.mpos.shengshua.model;

public class VersionResult extends BaseModel {
    // 最新版本
    public VersionInfo currentVersion;
    // 上一版本
    public VersionInfo lastVersion;
    // 是否强制升级
    public boolean forceUpdate;
}
