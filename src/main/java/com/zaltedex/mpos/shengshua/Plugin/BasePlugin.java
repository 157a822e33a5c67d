/*
 * Abstract base for Cordova plugins that validates a web-app token or a parameter signature
 * against the server before plugin work runs, and reports every failure to the JavaScript side as
 * a JSON string. checkToken posts the token to the token-check endpoint. Once the token is
 * accepted, it runs the subclass hook onCheckToken on Cordova's thread pool with the original
 * action, args and callback. checkSign posts the parameters plus the signature and invokes a
 * PluginCallBack when the server reports a match. Every reply is built by genResJSON.
 */
package com.zaltedex.mpos.shengshua.Plugin;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.common.network.volley.ResponseCallback;
import com.zaltedex.mpos.common.network.volley.ResponseResult;
import com.zaltedex.mpos.common.network.volley.VolleyRequester;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.shengshua.ClientApp;
import com.zaltedex.mpos.shengshua.model.remote.AppTokenCheck;
import com.zaltedex.mpos.shengshua.model.remote.ParamsSignCheck;
import com.zaltedex.mpos.shengshua.token.TokenRequest;

import java.text.MessageFormat;
import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * @Description: 基本插件类，处理Token和签名验证等基本的业务逻辑
 */
public abstract class BasePlugin extends CordovaPlugin {
	/**
	 * Handler kept for subclasses; nothing in this class reads it.
	 */
	private Handler mHandler;

	public Handler getHandler() {
		return mHandler;
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * 验证Token合不合法，不合法错误回调
	 *
	 * @param action          Action名称
	 * @param args            参数列表
	 * @param callbackContext 插件回调
	 * @return 成功发送请求
	 */
	protected boolean checkToken(final String token, final String action, final JSONArray args, final CallbackContext callbackContext) {
		// Returns true only when a check request was sent; a false return means the error callback
		// has already fired for an empty token.
		boolean ret = false;
		if (StringUtils.isEmpty(token)) {
			callbackContext.error(genResJSON(40001, "缺少参数/参数有误", null));
		} else {
			TokenRequest.requestToken(ClientApp.instance.resolveHtmlUrl("/app/auth/checkAppToken"), token, new ResponseCallback<AppTokenCheck>() {

				@Override
				public void onSuccess(ResponseResult<AppTokenCheck> resp) {
					if (!resp.isResult()) {
						callbackContext.error(genResJSON(4000, "请求处理失败", null));
					} else {
						// Only a successful response whose data reports the web app invalid maps
						// to code 20001; a request failure or a false result maps to 4000.
						if (resp.getData().isWebAppInvalid()) {
							callbackContext.error(genResJSON(20001, "令牌token失效", null));
						} else {
							// Work after validation is handed to Cordova's thread pool, so a
							// subclass override of onCheckToken runs off the network callback and
							// may block.
							cordova.getThreadPool().execute(new Runnable() {
								@Override
								public void run() {
									onCheckToken(action, args, callbackContext);
								}
							});

						}

					}
				}

				@Override
				public void onFailed(ResponseResult<AppTokenCheck> resp) {
					callbackContext.error(genResJSON(4000, "请求处理失败", null));
				}
			});
			ret = true;
		}
		return ret;
	}

	/**
	 * Token验证通过后后续逻辑处理
	 */
	protected void onCheckToken(String action, JSONArray args, CallbackContext callbackContext) {

	}

	/**
	 * 验证签名合不合法，不合法错误回调
	 */
	protected void checkSign(HashMap<String, String> params, String sign, final CallbackContext callbackContext, final PluginCallBack callBack) {
		if (params == null || StringUtils.isBlank(sign)) {
			callbackContext.error(genResJSON(40001, "缺少参数/参数有误", null));
		} else {
			// Puts the signature into the caller's own map, so the map passed in is changed by
			// this call and is sent with the request.
			params.put("sign", sign);
			VolleyRequester.getInstance().request(ClientApp.instance.resolveHtmlUrl("/app/auth/checkParamsSign"), params, new TypeToken<ParamsSignCheck>() {
			}.getType(), new ResponseCallback<ParamsSignCheck>() {

				@Override
				public void onSuccess(ResponseResult<ParamsSignCheck> resp) {
					if (resp.isResult()) {
						if (resp.getData() == null || !resp.getData().match) {
							callbackContext.error(genResJSON(40002, "无效签名", null));
						} else {
							// With a null callBack, a matching signature produces no reply to the
							// page at all.
							if (callBack != null)
								callBack.call();
						}
					} else if ("11".equals(resp.getErrorCode())) {
						// Server error code 11 maps to 40001 and code 21 maps to 20001; any other
						// failure code gives 4000.
						callbackContext.error(genResJSON(40001, "缺少参数/参数有误", null));
					} else if ("21".equals(resp.getErrorCode())) {
						callbackContext.error(genResJSON(20001, "令牌token失效", null));
					} else {
						callbackContext.error(genResJSON(4000, "请求处理失败", null));
					}
				}

				@Override
				public void onFailed(ResponseResult<ParamsSignCheck> resp) {
					callbackContext.error(genResJSON(4000, "签名验证失败", null));
				}
			});
		}
	}

	/**
	 * 生成与前端约定的json格式:<br>
	 * {"code":9000,"msg":"操作成功","result":"1234567"}
	 */
	protected String genResJSON(int code, String msg, Object data) {
		// Quoted braces are literal in MessageFormat, and code is turned into a string first so
		// 40001 is not rendered with grouping as 40,001. Gson writes a null data as null, e.g.
		// genResJSON(20001, msg, null) gives {"code":20001,"msg":"...","result":null}.
		return MessageFormat.format("'{'\"code\":{0},\"msg\":\"{1}\",\"result\":{2}'}'", String.valueOf(code), msg, (new Gson()).toJson(data));
	}
}
