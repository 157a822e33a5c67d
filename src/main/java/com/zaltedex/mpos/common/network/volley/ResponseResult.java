package com.zaltedex.mpos.common.network.volley;

import java.io.Serializable;

/**
 * Reply envelope {result, errorCode, errorMsg, data}.
 */
public class ResponseResult<T> implements Serializable {

	public static final String PARSE_FAILED = "PARSE_FAILED";
	public static final String NETWORK_FAILED = "NETWORK_FAILED";

	private boolean result;
	private String errorCode;
	private String errorMsg;
	private T data;

	public ResponseResult() {
	}

	public ResponseResult(boolean result) {
		this.result = result;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public void setParseFailed(String message) {
		setFailed(PARSE_FAILED, message);
	}

	public void setNetworkFailed(String message) {
		setFailed(NETWORK_FAILED, message);
	}

	private void setFailed(String code, String message) {
		this.result = false;
		this.errorCode = code;
		this.errorMsg = message;
	}
}
