/*
 * Gson type token for MPosResult<BankList>, letting the full generic type survive erasure; it
 * holds the SelectBankActivity passed to its constructor.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.BankList;
import com.zaltedex.mpos.shengshua.model.MPosResult;

/**
 * Json解析类
 * @ClassName: BankListType
 */
class BankListType extends TypeToken<MPosResult<BankList>> {

    SelectBankActivity activity;

    BankListType(SelectBankActivity activity) {
        this.activity = activity;
    }
}
