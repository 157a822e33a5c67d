/*
 * Result type built on the Volley-layer ResponseResult. failMPosResult builds a result that sets
 * only the error code and message, leaving every other field at its default.
 */
package com.zaltedex.mpos.shengshua.model;

import com.zaltedex.mpos.common.network.volley.ResponseResult;

/**
 * 描述：后台返回的统一结果 {result, errorCode, errorMsg, data}，与 Volley 层的 ResponseResult 同一结构
 *
 */
public class MPosResult<T> extends ResponseResult<T> {

	private static final long serialVersionUID = 1L;

	public static <T> MPosResult<T> failMPosResult(String errorCode, String errorMsg) {
		MPosResult<T> fail = new MPosResult<T>();
		fail.setErrorCode(errorCode);
		fail.setErrorMsg(errorMsg);
		return fail;
	}
}
