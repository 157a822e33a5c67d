/*
 * Converts dp to pixels with rounding: 10 dp at density 1.5 gives 15.
 */
package com.zaltedex.mpos.sdk.shengshua.storage;

import android.content.Context;

public class DisplayUtil {

	public static int dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + .5f);
	}
}
