/*
 * Callback that sets the caller's one-element boolean array to true only when the first result is
 * the Integer 0; otherwise it leaves the array unchanged.
 */
package com.zaltedex.mpos.sdk.core.java;

import com.zaltedex.mpos.sdk.core.java.command.Callback;

class DeleteSignCallback implements Callback
{
	final UploadSignatureManager owner;
	final boolean[] flag;
	
	DeleteSignCallback(UploadSignatureManager owner, boolean[] r) {
		this.owner = owner;
		this.flag = r;
	}
	
	@Override
	public void onComplete(Object... result) {
		if(result != null && result.length>0 &&
				((Integer)result[0]) == 0)
			flag[0] = true;
	}

}
