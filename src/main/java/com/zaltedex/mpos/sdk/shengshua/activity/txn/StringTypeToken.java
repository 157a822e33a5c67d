/*
 * Gson TypeToken describing String, keeping a reference to a VouchersActivity.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import com.google.gson.reflect.TypeToken;

class StringTypeToken
  extends TypeToken<String>
{
  final VouchersActivity activity;

  StringTypeToken(VouchersActivity activity)
  {
    this.activity = activity;
  }
}
