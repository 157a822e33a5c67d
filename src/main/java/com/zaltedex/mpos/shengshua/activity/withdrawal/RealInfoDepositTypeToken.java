/*
 * Gson TypeToken for MPosResult wrapping WithdrawRealInfoAndDeposit of RealnameInfo, which keeps
 * the nested type arguments for parsing the real-name and deposit reply.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.RealnameInfo;
import com.zaltedex.mpos.shengshua.model.WithdrawRealInfoAndDeposit;

class RealInfoDepositTypeToken extends TypeToken<MPosResult<WithdrawRealInfoAndDeposit<RealnameInfo>>> {
	private final WithdrawalIndexNewActivity activity;

	RealInfoDepositTypeToken(final WithdrawalIndexNewActivity activity) {
		this.activity = activity;
	}
}
