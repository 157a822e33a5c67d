/*
 * Gson TypeToken subclass keeping MPosResult<Object> past erasure so the send-code reply can be
 * parsed.
 */
package com.zaltedex.mpos.shengshua.activity.findpassword;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.MPosResult;

class SendValidateCodeType extends TypeToken<MPosResult<Object>> {

    final ValidateCodeActivity activity;

    SendValidateCodeType(ValidateCodeActivity activity) {
        this.activity = activity;
    }
}
