/*
 * Base for bound services: onCreate sets the subclass log tag and loads the shared AppConfig, and
 * onDestroy logs with that tag.
 */
package com.zaltedex.mpos.sdk.shengshua.service;

import android.app.Service;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.shengshua.storage.AppConfig;

/**
 * {@link Service} 基类
 */
public abstract class BaseService extends Service {

	/**
	 * {@link #logTag} 日志标签，记录当前输出日志的子类名称
	 */
	private String logTag;

	/**
	 * {@link #sdkContext} 服务执行需要的数据
	 */
	protected AppConfig sdkContext;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Assigned in onCreate, not at construction, so the tag is null until onCreate has run.
		logTag = getClass().getSimpleName();
		AppLogger.debug(logTag, "onCreate");
		
		sdkContext = AppConfig.getInstance(getApplication());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		AppLogger.debug(logTag, "onDestroy");
	}
}
