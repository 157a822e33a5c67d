package com.zaltedex.mpos.sdk.shengshua.adapter.model;

/**
 * 列表单元的加载状态
 *
 */
public class ItemLoadState {
	/** 是否已加载数据 */
	public boolean mIsLoadData;
	/** 是否可以加载图片 */
	public boolean mIsCanLoadImgFlag;
}
