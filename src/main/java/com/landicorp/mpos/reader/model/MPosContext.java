package com.landicorp.mpos.reader.model;

import android.content.Context;

/**
 * The context the reader was initialised with; MPosResultCode reads its texts through it.
 */
public class MPosContext {
	private static Context context;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static Context getContext() {
		return context;
	}
}
