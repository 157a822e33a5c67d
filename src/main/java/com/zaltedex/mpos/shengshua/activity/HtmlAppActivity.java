/*
 * Opens a server-configured HTML app inside a Cordova web view for the current merchant and
 * terminal. onReady builds the views, then posts the app code, auth id and print support to the
 * createToken endpoint, handing the reply to AppTokenCallback. buildOpenUrl turns a token into the
 * signed page URL, and loadPage loads currentUrl, or a bundled error page when it is blank. A
 * plugin that starts another activity is remembered so that later results are passed back to it,
 * and the back key walks the web view's history.
 */
package com.zaltedex.mpos.shengshua.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltedex.mpos.common.constant.AppConstants;
import com.zaltedex.mpos.common.network.volley.VolleyRequester;
import com.zaltedex.mpos.common.utils.DateUtils;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.shengshua.activity.BaseMPosInitedActivity;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;
import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;
import com.zaltedex.mpos.shengshua.ClientApp;
import com.zaltedex.mpos.shengshua.Plugin.PosCordovaInterface;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.model.remote.AppToken;
import com.zaltedex.mpos.shengshua.model.remote.ServerAppInfo;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

public class HtmlAppActivity extends BaseMPosInitedActivity implements PosCordovaInterface{
	private CordovaWebView webView;
	ProgressBar progressBar;
	String currentUrl;
	private String errorUrl;
	private ServerAppInfo appInfo;
	private DeviceModel device;

	private CordovaPlugin activePlugin;	//交给调用activity处理的插件
	private final ExecutorService threadPool = Executors.newCachedThreadPool();	//线程池

	@Override
	protected boolean onDeviceNotFound() {
		appInfo = (ServerAppInfo) getIntent().getSerializableExtra("app");
		// 应用编码在配置列表中时不交给父类处理
		if(appInfo!=null&&AppConstants.NO_DEVICE_APP_CODES.contains(appInfo.appCode + ",")){
			return false;
		}
		return super.onDeviceNotFound();
	}

	/**
	 * Created with the activity as its context; initViews and loadPage cast it to
	 * ProgressChromeClient, so it must stay that type.
	 */
	WebChromeClient chromeClient = new ProgressChromeClient(this);

	@Override
	public void onReady(Bundle bundle) {
		setContentView(R.layout.active_html_app);
		Config.init(this);
		showProgress(null,true);
		initViews();
		// initViews must run first, because it sets device; otherwise sptCustomPrint would always
		// be "0". authId is sent empty when there is no customModel, and platformCode is fixed at
		// "1".
		Map<String, String> params = new HashMap<String, String>();
		params.put("authId", customModel == null ? "" : customModel.authId);
		params.put("appCode", appInfo.appCode);
		params.put("platformCode", "1");
		params.put("sptCustomPrint", device !=null&&device.supportCustomPrint() ? "1" : "0");
		// The reply is parsed into the type given by AppTokenTypeToken and delivered to
		// AppTokenCallback.
		VolleyRequester.getInstance().post(ClientApp.instance.getHtmlUrl()
				+ "/app/auth/createToken", params, new AppTokenTypeToken(
				this).getType(), new AppTokenCallback(this));
	}

	@Override
	protected void onDestroy() {
		// webView is still null if the activity is destroyed before onReady has run initViews.
		if (webView != null)
			webView.handleDestroy();
		
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// activePlugin is never cleared, so the plugin that last launched an activity also
		// receives any later results.
		if (activePlugin != null) {
			activePlugin.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
		this.activePlugin = command;
		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * Left empty because activePlugin is set only through startActivityForResult.
	 */
	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the web view has history; on the first page, and for every
		// other key, this returns false.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			result = true;
		}
		return result;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 在微信跳转页按返回键时直接关闭页面
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Repeat count 0 makes a held key finish the page only once, and the event still goes
			// on to super afterwards.
			if (event.getRepeatCount() == 0
					&& currentUrl != null
					&& currentUrl
							.contains("https://mpos3-apitest.example/mpos3/html5/weiXinForward.html"))
				finish();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}

	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}

	protected void initViews() {
		webView = (CordovaWebView) findViewById(R.id.web_view);
		// Cordova 3.7's two-phase set-up, so the progress client is the one the page reports to.
		((ProgressChromeClient) chromeClient).setWebView(webView);
		webView.init(this, new CordovaWebViewClient(this, webView), (ProgressChromeClient) chromeClient,
				Config.getPluginEntries(), Config.getWhitelist(), Config.getExternalWhitelist(), Config.getPreferences());
		progressBar = (ProgressBar) findViewById(R.id.title_pbar);
		errorUrl = "file:///android_asset/www/weberror.html";
		// appInfo is read again here, so the title and later URL building see the launch extra.
		appInfo = (ServerAppInfo) getIntent().getSerializableExtra("app");
		if (appInfo != null)
			((TextView) findViewById(R.id.title)).setText(appInfo.appName);

		// May be null; each use checks it before calling supportCustomPrint.
		device = DeviceManager.getInstance().getDeviceModel();

		findViewById(R.id.back).setOnClickListener(
				new BackButtonListener(this));
	}

	/**
	 * 获取时间戳
	 */
	private String getTimeStamp() {
		// Hour precision gives ten digits, so this cache-busting value changes once an hour.
		return DateUtils.formatTimestamp(Calendar.getInstance()
				.getTimeInMillis(), "yyyyMMddHH");
	}

	String buildOpenUrl(AppToken t) {
		// Stays null when there is no appInfo or its open URL is blank; loadPage then falls back
		// to the error page.
		String url = null;
		if (appInfo != null) {
			String openUrl = appInfo.getHtmlOpenUrl();
			if (!StringUtils.isBlank(openUrl)) {
				// Index {0}, the timestamp, is placed last as _r_r, while {1} to {6} fill the
				// fields in the order they are passed.
				String append = MessageFormat.format("token={1}&appCode={2}&merchantId={3}&terminalId={4}&sptCustomPrint={5}&sign={6}&_r_r={0}",
						getTimeStamp(), t.token,
						appInfo.appCode, customModel == null ? "" : customModel.merchantNo, customModel == null ? "" : customModel.terminalNo,
						device !=null&&device.supportCustomPrint() ? "1" : "0",t.sign);
				if (openUrl.contains("?"))
					url = openUrl + "&" + append;
				else
					url = openUrl + "?"	+ append;
			}
		}
		return url;
	}

	final void loadPage() {
		// Reinstalls the same progress client before the page is loaded.
		webView.setWebChromeClient(chromeClient);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		// currentUrl must be set before this call; if it is blank, the local error page loads
		// under the title "访问失败".
		if (appInfo != null && StringUtils.isNotBlank(currentUrl)) {
			webView.loadUrl(currentUrl);
			setTitle(appInfo.appName);
		} else {
			webView.loadUrl(errorUrl);
			setTitle("访问失败");
		}
	}

	final void showTitleProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	final void hideTitleProgress() {
		progressBar.setVisibility(View.GONE);
	}
	

	/**
	 * Shows the message, then closes this page.
	 */
	final void onDeviceSetupSuccess(String msg) {
		ToastUtil.showLong(this, msg);
		finish();
	}

	/**
	 * Starts the login screen through an implicit action while leaving this activity open.
	 */
	public void onLoginTimeout(){
		Intent intent = new Intent();
		intent.setAction("com.zaltedex.mpos.shengshua.action.LOGIN");
		startActivity(intent);
		ToastUtil.showLong(this, "登录超时，请重新登录");

	}

	@Override
	public ServerAppInfo getAppInfo() {
		return appInfo;
	}
}
