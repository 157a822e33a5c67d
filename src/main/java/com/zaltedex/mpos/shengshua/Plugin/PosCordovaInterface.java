/*
 * Cordova host interface that also supplies server app info; PayPlugin reads its appCode.
 */
package com.zaltedex.mpos.shengshua.Plugin;

import com.zaltedex.mpos.shengshua.model.remote.ServerAppInfo;

import org.apache.cordova.CordovaInterface;

public interface PosCordovaInterface extends CordovaInterface {
	ServerAppInfo getAppInfo();
}
