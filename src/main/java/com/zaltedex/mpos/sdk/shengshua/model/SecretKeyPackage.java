/*
 * Serializable container for key material: one master key, a list of indexed working keys each
 * holding a pik and a mak, IC key maps and a cv value.
 */
package com.zaltedex.mpos.sdk.shengshua.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>秘钥数据实体类参考
 */
public class SecretKeyPackage implements Serializable {

    public MposMasterKey masterKey;

    /**
     * Starts as an empty list, not null, so callers can add to it right away.
     */
    public List<MposWorkingKey> workingKeyList = new ArrayList<MposWorkingKey>();

    public ICKey ic;
    public String cv;


    /**
     * This and the other nested classes are non-static inner classes, so every instance needs, and
     * keeps a reference to, an enclosing SecretKeyPackage.
     */
    public class MposMasterKey implements Serializable {
        public KEY tmk;
    }


    public class KEY implements Serializable {
        public String encKeyBCD;
        public String cv;
    }

    public class ICKey implements Serializable {
        public Map<String, String> args;
        public Map<String, String> puks;
    }

    public class MposWorkingKey implements Serializable {
        public int index;

        public KEY pik;
        public KEY mak;
    }
}
