package com.zaltedex.mpos.shengshua.model;

/**
 * One release entry, used for both the current and the previous version in VersionResult.
 */
public class VersionInfo extends BaseModel {
    // 主键
    public long id;
    // 内部版本号
    public int versionCode;
    // 外部版本号
    public String versionName;
    // 下载地址
    public String url;
    // 更新于
    public long updateTime;
    public int status;
    // 创建于
    public long createTime;
    // 发布时间
    public long releaseTime;
    // 发行信息
    public String releaseInfo;
    // 平台
    public int osPlatform;
}
