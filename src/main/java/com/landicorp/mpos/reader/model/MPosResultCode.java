package com.landicorp.mpos.reader.model;

import android.content.Context;

/**
 * Result codes of the reader library and their texts. The codes below 0x100 are the library's own;
 * larger ones are the reader's status words SW1 SW2. A text is the app's string resource named
 * after the code (Landi_...), or that name when the app has no such string.
 */
public class MPosResultCode {
	public static final int SUCC = 0;
	public static final int ERROR_PARAM = 1;
	public static final int NOT_SUPPORT = 2;
	public static final int TIMEOUT = 3;
	public static final int DEVICE_CLOSED = 16;
	public static final int OPEN_DEVICE_FAIL = 17;
	public static final int SEND_DATA_FAIL = 18;
	public static final int PARSE_TERMINAL_RESPONSE_FAIL = 19;
	public static final int IC_TRADE_FAILED = 20;
	public static final int OTHER_ERROR = 22;
	public static final int PRINT_PAPER_OUT = 0x8E31;

	private static String nameOf(int code) {
		switch (code) {
		case SUCC: return "Landi_SUCC";
		case ERROR_PARAM: return "Landi_ERROR_PARAM";
		case NOT_SUPPORT: return "Landi_NOT_SUPPORT";
		case TIMEOUT: return "Landi_TIMEOUT";
		case DEVICE_CLOSED: return "Landi_DEVICE_CLOSED";
		case OPEN_DEVICE_FAIL: return "Landi_OPEN_DEVICE_FAIL";
		case SEND_DATA_FAIL: return "Landi_SEND_DATA_FAIL";
		case PARSE_TERMINAL_RESPONSE_FAIL: return "Landi_PARSE_TERMINAL_RESPONSE_FAIL";
		case IC_TRADE_FAILED: return "Landi_IC_TRADE_FAILED";
		case OTHER_ERROR: return "Landi_OTHER_ERROR";
		case PRINT_PAPER_OUT: return "Landi_MPOS_RET_PRINT_PAPER_OUT";
		default: return code > 0xFF ? "Landi_MPOS_RET_ERROR" : "Landi_UNKNOWN_ERROR";
		}
	}

	public static String getDescription(int code) {
		String name = nameOf(code);
		Context context = MPosContext.getContext();
		if (context != null) {
			int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
			if (id != 0) {
				return context.getString(id);
			}
		}
		return name;
	}
}
