/*
 * Callback that sets its owner's uploadOk to true only when the first result is the string "YES";
 * any other result leaves it unchanged.
 */
package com.zaltedex.mpos.sdk.core.java;

import com.zaltedex.mpos.sdk.core.java.command.Callback;

class ValidateMacCallback implements Callback
{
	final UploadSignatureManager owner;

	ValidateMacCallback(UploadSignatureManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void onComplete(Object... result) {
		if(result != null && result.length>0) {
			String mac = (String)result[0];
    	  
			if("YES".equals(mac))
				owner.uploadOk = true;
		}
	}
}
