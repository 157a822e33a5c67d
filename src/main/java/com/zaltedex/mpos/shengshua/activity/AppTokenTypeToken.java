/*
 * Captures AppToken as a generic type for Gson through TypeToken's subclass capture, and keeps a
 * reference to the HtmlAppActivity that creates it.
 */
package com.zaltedex.mpos.shengshua.activity;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.remote.AppToken;

class AppTokenTypeToken extends TypeToken<AppToken> {
    final HtmlAppActivity activity;

    AppTokenTypeToken(HtmlAppActivity activity) {
        this.activity = activity;
    }
}
