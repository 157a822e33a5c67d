/*
 * Sends a single Volley request to the given URL with the category as the "token" form parameter.
 * Results and errors go to the caller's callback through the token-check listeners.
 */
package com.zaltedex.mpos.shengshua.token;

import com.android.volley.Request;

import com.zaltedex.mpos.common.network.volley.MapRequest;
import com.zaltedex.mpos.common.network.volley.ResponseCallback;
import com.zaltedex.mpos.common.network.volley.VolleyRequester;

import java.util.HashMap;

/**
 * token请求类，请求一个与token相关的url。
 * 
 */
public class TokenRequest {
	
	public static void requestToken(String url, String category, ResponseCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The parameter key is "token" but its value is the category argument.
		params.put("token", category);
		MapRequest request = new MapRequest(url, params, new TokenCheckSuccessListener(callback), new TokenCheckErrorListener(callback));
		request.setPriority(Request.Priority.NORMAL);
		// Queued under the tag "Token", which lets these requests be found or cancelled as a
		// group.
		VolleyRequester.getInstance().addRequest(request,"Token");
	}
	
}
