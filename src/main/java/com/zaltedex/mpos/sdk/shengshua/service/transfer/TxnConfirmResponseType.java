/*
 * Gson type token that yields Object as the trade confirm response type.
 */
package com.zaltedex.mpos.sdk.shengshua.service.transfer;

import com.google.gson.reflect.TypeToken;

class TxnConfirmResponseType extends TypeToken<Object> {

    // 给内部类使用
    final TxnConfirmProcessor out;

    TxnConfirmResponseType(TxnConfirmProcessor out) {
        this.out = out;
    }
}
