/*
 * Keeps the current user, location and version result in one lazily created shared instance, and
 * mirrors the user into MPosSdk: setUser copies user fields into a CustomModel inside an
 * AuthResult and calls init, while logout blanks the auth id, drops the version result and
 * releases the SDK.
 */
package com.zaltedex.mpos.shengshua;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.sdk.shengshua.model.AuthResult;
import com.zaltedex.mpos.sdk.shengshua.model.CustomModel;
import com.zaltedex.mpos.shengshua.model.MyLocation;
import com.zaltedex.mpos.shengshua.model.Parameters;
import com.zaltedex.mpos.shengshua.model.User;
import com.zaltedex.mpos.shengshua.model.VersionResult;

@SuppressWarnings({"rawtypes", "unchecked"})
public class AppInfoManager {

	private User user;
	private static AppInfoManager instance;
	private MyLocation location;
	private VersionResult versionResult;

	public MyLocation getLocation() {
		return location;
	}

	public void setLocation(MyLocation location) {
		this.location = location;
	}


	// Synchronized so concurrent first calls cannot create two instances.
	public static synchronized AppInfoManager getInstance() {
		if (instance == null) {
			instance = new AppInfoManager();
		}
		return instance;
	}

	public User getUser() {
		return user;
	}

	

	public void setUser(User user) {
		this.user = user;
		// An SDK failure is only logged; the user has already been stored either way.
		try {
			this.pushUserToSdk(user);
		} catch (Exception e) {
			AppLogger.error("AppInfoManager", e.getMessage());
		}
	}

	
	
	public VersionResult getVersionResult() {
		return versionResult;
	}

	public void setVersionResult(VersionResult versionResult) {
		this.versionResult = versionResult;
	}

	public void logout(){
		if(user != null){
			// The User object stays; only its auth id is emptied, so getUser still returns it.
			user.authId = "";
		}
		versionResult = null;
		MPosSdk.getInstance().release();
	}
	// Does nothing for a null user, so setUser(null) clears the stored user without calling the
	// SDK.
	private void pushUserToSdk(User<Parameters> user){
		if(user != null){
			AuthResult result = new AuthResult();
			CustomModel model = new CustomModel();

			model.authId = user.authId;
			model.loginAccount = user.getAccount();
			model.isAdmin = user.isAdmin();
			model.deviceId = user.deviceId;
			model.deviceType = user.deviceModel;
			model.terminalNo = user.terminalId;

			model.terminalStatus = user.terminalStatus;
			model.merchantNo = user.merchantId;
			model.merchantName = user.merchantName;
			model.posMerchantID = user.posMerchantId;
			model.salesType = user.salesType;
			model.storeName4Print = user.storeName;
			model.isNew = user.isNew;
			model.cityId = user.cityId;
			model.merchantLevel = user.merchantLevel;
			model.merchantLevelMsg = user.merchantLevelMsg;
			

			result.customModel = model;
			// AuthResult carries other data here: success holds forceElceSign, and below token
			// holds pospUrl and message holds bakPospUrl.
			result.success = user.forceElceSign;
			if(user.parameters != null){
				model.printComment = user.parameters.printInfo;
				result.token = user.parameters.pospUrl;
				result.message = user.parameters.bakPospUrl;
			}
			MPosSdk.getInstance().init(result);
		}
	}
}
