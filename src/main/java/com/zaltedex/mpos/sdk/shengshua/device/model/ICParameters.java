/*
 * Holds IC card parameters as two serializable string lists, pubKeys and aids, which both start
 * empty rather than null.
 */
package com.zaltedex.mpos.sdk.shengshua.device.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ICParameters implements Serializable {

    public List<String> pubKeys = new ArrayList<>();
    public List<String> aids = new ArrayList<>();
}
