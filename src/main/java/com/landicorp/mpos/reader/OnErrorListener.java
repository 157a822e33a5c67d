package com.landicorp.mpos.reader;

/**
 * Failure callback shared by the reader listeners: a result code and its description.
 */
public interface OnErrorListener {
	void onError(int errorCode, String errorMessage);
}
