/*
 * Receives the outcome of an MPosRequestTask, tagged with the request code passed at construction.
 */
package com.zaltedex.mpos.shengshua.update;

import com.zaltedex.mpos.shengshua.model.MPosResult;

public interface ResultCallback {
	void onSuccess(int requestCode, MPosResult result);

	void onFailure(int requestCode, MPosResult result);
}
