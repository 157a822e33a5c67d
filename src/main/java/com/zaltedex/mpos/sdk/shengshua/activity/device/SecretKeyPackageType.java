/*
 * Gson TypeToken that supplies the SecretKeyPackage type, so the download reply parses into that
 * class.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.device;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.sdk.shengshua.model.SecretKeyPackage;

class SecretKeyPackageType extends TypeToken<SecretKeyPackage> {
    final SecretKeyIssuer owner;

    SecretKeyPackageType(SecretKeyIssuer owner) {
        this.owner = owner;
    }
}
