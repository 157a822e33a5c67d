package com.landicorp.mpos.reader.model;

/**
 * Thrown while a request is being packed; carries one of the MPosResultCode codes.
 */
public class MPosException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int errorCode;

	public MPosException(int errorCode) {
		super(MPosResultCode.getDescription(errorCode));
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
