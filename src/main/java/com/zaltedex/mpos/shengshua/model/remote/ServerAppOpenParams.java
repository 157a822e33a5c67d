/*
 * Typed form of the app open parameters. type is compared against "third" and "inner", and a null
 * type matches neither.
 */
package com.zaltedex.mpos.shengshua.model.remote;

import java.io.Serializable;

public class ServerAppOpenParams implements Serializable {

    public String type;
    public String namespace;
    public String action;
    public String url;

    public boolean isThirdApp() {
        return "third".equals(type);
    }

    public boolean isInnerApp() {
        return "inner".equals(type);
    }
}
