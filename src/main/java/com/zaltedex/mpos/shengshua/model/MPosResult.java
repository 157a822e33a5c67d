package com.zaltedex.mpos.shengshua.model;

/**
 * 描述：后台返回的统一结果 {result, errorCode, errorMsg, data}
 *
 */
public class MPosResult<T> extends BaseModel {

	private static final long serialVersionUID = 1L;

	private boolean result;

	private String errorCode;

	private String errorMsg;

	private T data;

	public static <T> MPosResult<T> failMPosResult(String errorCode, String errorMsg) {
		MPosResult<T> fail = new MPosResult<T>();
		fail.setErrorCode(errorCode);
		fail.setErrorMsg(errorMsg);
		return fail;
	}

	public boolean isResult() {
		return result;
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
}
