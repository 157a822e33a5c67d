/*
 * Gson TypeToken for Object, whose getType() gives TxnConfirmIntentService the response type for
 * confirm requests.
 */
package com.zaltedex.mpos.sdk.shengshua.service;

import com.google.gson.reflect.TypeToken;

/** 泛型用 */
class ConfirmResponseType extends TypeToken<Object> {

    final TxnConfirmIntentService service;

    ConfirmResponseType(TxnConfirmIntentService service) {
        super();
        this.service = service;
    }
}
