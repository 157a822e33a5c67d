/*
 * Gson TypeToken that captures MPosResult<Object>, so getType returns the full parameterized type
 * for parsing a reply.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.MPosResult;

class MPosResultTypeToken extends TypeToken<MPosResult<Object>> {
	private final WithdrawalIndexNewActivity activity;

	MPosResultTypeToken(final WithdrawalIndexNewActivity activity) {
		this.activity = activity;
	}
}
