/*
 * Callback that stores the first result, cast to a byte array, in its owner's signData. An empty
 * or null result leaves signData untouched.
 */
package com.zaltedex.mpos.sdk.core.java;

import com.zaltedex.mpos.sdk.core.java.command.Callback;

class SignDataCallback implements Callback
{
	final UploadSignatureManager owner;
	
	SignDataCallback(UploadSignatureManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void onComplete(Object... result) {
		if(result != null && result.length>0)
			owner.signData = (byte[])result[0];
	}

}
