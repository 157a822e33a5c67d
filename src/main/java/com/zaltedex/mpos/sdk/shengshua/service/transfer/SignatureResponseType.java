/*
 * Gson type token that yields Object as the signature upload's response type.
 */
package com.zaltedex.mpos.sdk.shengshua.service.transfer;

import com.google.gson.reflect.TypeToken;

class SignatureResponseType extends TypeToken<Object> {

	// 给内部类使用
	final SignatureUploadProcessor out;

	SignatureResponseType(SignatureUploadProcessor out) {
		this.out = out;
	}
}
