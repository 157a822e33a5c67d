/*
 * Callback that writes the first result, as an ArrayList, into slot 0 of the caller's one-element
 * array. Empty or null results are ignored.
 */
package com.zaltedex.mpos.sdk.core.java;

import com.zaltedex.mpos.sdk.core.java.command.Callback;

import java.util.ArrayList;

class SignIdListCallback implements Callback
{
	final UploadSignatureManager owner;
	final ArrayList[] result;
	
	SignIdListCallback(UploadSignatureManager owner, ArrayList[] result) {
		this.owner = owner;
		this.result = result;
	}
	
	@Override
	public void onComplete(Object... result) {
		if(result == null || result.length <= 0)
			return;

		this.result[0] = (ArrayList)result[0];
	}

}
