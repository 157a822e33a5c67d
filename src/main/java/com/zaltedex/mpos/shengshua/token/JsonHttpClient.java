/*
 * HTTP client whose response handler turns the response body into an MPosResult of type T with
 * Gson. setType must be called with the full generic type before a request runs, because the inner
 * handler reads that field when each response arrives. The request methods themselves come from
 * BaseHttpClient.
 */
package com.zaltedex.mpos.shengshua.token;

import com.google.gson.Gson;
import com.zaltedex.mpos.shengshua.model.MPosResult;

import java.io.IOException;
import java.lang.reflect.Type;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * 描述：json解析
 * 
 */
public class JsonHttpClient<T> extends BaseHttpClient {
	
	/**
	 * It is an inner class, so it sees the current value of type at parse time, not at
	 * construction.
	 */
	private ResponseHandler<MPosResult<T>> handler = new JsonResponseHandler();
	
	private Type type;
	
	@Override
	public ResponseHandler<?> getResponseHandler() {
		return handler;
	}
	
	public void setType(Type type) {
		this.type = type;
	}
	
	private class JsonResponseHandler implements ResponseHandler<MPosResult<T>> {

		@Override
		public MPosResult<T> handleResponse(HttpResponse response) throws IOException {
			return parseResponse(response);
		}
		
		public MPosResult<T> parseResponse(HttpResponse response) throws IOException {
			
			
			HttpEntity hEntity=response.getEntity();
			MPosResult<T> result = null;
			
			// With no entity the result stays null.
			if(hEntity!=null){
				
				// The bytes are decoded with the platform default charset, and the whole body is
				// logged before parsing.
				String message = new String(EntityUtils.toByteArray(hEntity));
				AppLog.logInfoTagged("JsonHttpClient", "response message: " + message);
				
				Gson gson = new Gson();
				// Gson builds the result from the Type set through setType, which carries T.
				result = gson.fromJson(message, type);
			}
			
			
			return result;
			
		}
		
	}

}
