/*
 * Pairs any payload object with an int status code; only the code can be read back.
 */
package com.zaltedex.mpos.sdk.shengshua.model;

/**
 * 返回状态码的value
 */
public class CodedValue
{
	private int code;
	private Object payload;

	public CodedValue(Object payload, int code)
	{
		this.payload = payload;
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}

}
