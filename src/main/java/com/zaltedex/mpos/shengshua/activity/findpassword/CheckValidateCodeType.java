/*
 * Gson TypeToken subclass keeping the generic type MPosResult<ValidateCheckResult>, which erasure
 * would otherwise lose, so the code-check reply deserializes with typed data.
 */
package com.zaltedex.mpos.shengshua.activity.findpassword;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.ValidateCheckResult;

class CheckValidateCodeType extends TypeToken<MPosResult<ValidateCheckResult>> {

    final ValidateCodeActivity activity;

    CheckValidateCodeType(ValidateCodeActivity activity) {
        this.activity = activity;
    }
}
