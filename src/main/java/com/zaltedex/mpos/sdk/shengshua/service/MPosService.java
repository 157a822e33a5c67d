/*
 * Bound service that takes client requests through a Messenger and hands each one to a processor
 * chosen by message code. onCreate runs the base setup, then creates the Messenger around a static
 * handler and starts log uploading to AppConfig's log API. onBind returns that Messenger's binder,
 * and onDestroy stops the log uploader.
 */
package com.zaltedex.mpos.sdk.shengshua.service;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.logcat.LogCacheManager;
import com.zaltedex.mpos.sdk.shengshua.service.transfer.FirmwareDownloader;
import com.zaltedex.mpos.sdk.shengshua.service.transfer.IcScriptUploadProcessor;
import com.zaltedex.mpos.sdk.shengshua.service.transfer.SignatureUploadProcessor;
import com.zaltedex.mpos.sdk.shengshua.service.transfer.TxnConfirmProcessor;
import com.zaltedex.mpos.sdk.shengshua.storage.AppConfig;

import java.lang.ref.WeakReference;

/**
 * 主服务
 */
public class MPosService extends BaseService {
	private String tag = "MPosService";

	/**
	 * Created in a field initializer during construction, so the Handler is tied to the Looper of
	 * the main thread, where Android creates services.
	 */
	private final MessengerHandler handler = new MessengerHandler(this);
	
	/** messenger */
	Messenger messenger;

	/** 记录日志 */
	LogCacheManager logger;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		setup();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		AppLogger.debug(tag, "onBind");
		
		return messenger.getBinder();
	}
	
	@Override
	public void onDestroy() {
		if (logger != null) {
			logger.stopUpload();
		}
	}
	private void setup() {
		// The guard keeps one Messenger, and so one binder, for the service's lifetime.
		if (messenger == null) {
			messenger = new Messenger(handler);
		}
		logger = LogCacheManager.getInstance(this);
		logger.startUploading(AppConfig.getInstance(this).getLogApi());
	}

	public Messenger getMessenger() {
		return messenger;
	}
	
	/** 服务通信的 handler 类 */
	private static class MessengerHandler extends Handler {
		
		/**
		 * A weak reference, so pending messages do not keep a destroyed service alive; get() may
		 * then return null.
		 */
		private final WeakReference<MPosService> serviceRef;
		
		public MessengerHandler(MPosService service) {
			serviceRef = new WeakReference<>(service);
		}
		
		@Override
		public void handleMessage(Message msg) {
			MPosService service = serviceRef.get();
			
			switch (msg.what) {
			case 101: // 交易确认
				new TxnConfirmProcessor(service, msg.getData()).startTxnConfirm();
				break;
				
			case 102:
				SignatureUploadProcessor signatureProcessor = new SignatureUploadProcessor(service, msg.getData());
				signatureProcessor.upload();
				break;
				
			case 201: // 固件下载
				if (service == null) {
					break;
				}
				// Passes the service's own Messenger and the client's replyTo so the downloader
				// can report back to the caller.
				FirmwareDownloader firmwareDownloader = new FirmwareDownloader(
						service, msg.getData(), service.getMessenger(), msg.replyTo);
				firmwareDownloader.startDownload();
				break;
				
			case 301:
				IcScriptUploadProcessor icScriptProcessor = new IcScriptUploadProcessor(service, msg.getData());
				icScriptProcessor.startUpload();
				break;
				
			default:
				super.handleMessage(msg);
				break;
			}
		}
	}
}
