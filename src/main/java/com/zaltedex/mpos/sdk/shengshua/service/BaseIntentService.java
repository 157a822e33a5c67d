/*
 * Base for the IntentService subclasses: it fixes a per-subclass log tag when constructed, loads
 * the shared AppConfig in onCreate, and logs each lifecycle callback before passing it to
 * IntentService.
 */
package com.zaltedex.mpos.sdk.shengshua.service;

import android.app.IntentService;
import android.content.Intent;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.shengshua.storage.AppConfig;

/**
 * {@link IntentService} 基类
 */
public abstract class BaseIntentService extends IntentService {

	/**
	 * {@link #logTag} 日志标签，记录当前输出日志的子类名称
	 */
	protected String logTag;
	
	/**
	 * {@link #sdkContext} 服务执行需要的数据
	 */
	protected AppConfig sdkContext;
	
	public BaseIntentService(String name) {
		super(name);
		
		// Set in the constructor rather than in onCreate, so the tag is ready for the first
		// onCreate log.
		logTag = getClass().getSimpleName();
	}
	
	@Override
	public void onCreate() {
		AppLogger.debug(logTag, "onCreate");
		
		super.onCreate();
		
		// Assigned after super.onCreate, and IntentService calls onHandleIntent only after
		// onCreate, so subclasses can use it there.
		sdkContext = AppConfig.getInstance(getApplication());
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		AppLogger.debug(logTag, "onStart");
		
		super.onStart(intent, startId);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLogger.debug(logTag, "onStartCommand");
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		AppLogger.debug(logTag, "onDestroy");
		
		super.onDestroy();
	}
}
