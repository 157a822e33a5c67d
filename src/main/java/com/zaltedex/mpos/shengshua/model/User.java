/*
 * Holds the logged-in account's merchant, terminal, fee and device data. It picks the display name
 * and login account from roleType: an admin uses adminName and loginName, and an operator uses
 * operatorName and operatorAccount. isAdmin applies the same admin role check.
 */
package com.zaltedex.mpos.shengshua.model;

import com.zaltedex.mpos.shengshua.enums.UserEnum;

public class User<T> extends BaseModel {

    private static final long serialVersionUID = 1L;

    public String roleType = "";
    public String adminName = "";
    public String deviceModel;
    public boolean forceElceSign;
    public String loginName;
    public String merchantId;
    public String merchantLevel;
    public String merchantLevelMsg;
    public String merchantName;
    public String operatorAccount;
    public String operatorName = "";
    public String salesType;
    public String storeName;
    public String terminalId;
    public String terminalStatus;
    public UserParameters parameters;
    public String isNew = "";
    public String cityId = "";
    public String authId;
    public double feeRate;
    public double feeMax;

    public String deviceId;
    public String posMerchantId;

    /**
     * 根据roleType 获取用户名(管理员,收银员)
     */
    public String getUserName() {
        if (UserEnum.ADMIN.getRole().equals(roleType)) {
            return adminName;
        } else if (UserEnum.OPERATOR.getRole().equals(roleType)) {
            return operatorName;
        }
        // Reached when roleType matches neither role, including null. equals is called on the
        // enum's role and not on roleType, so a null roleType cannot throw here.
        return "";
    }

    /**
     * 根据roleType获取登录账号
     */
    public String getAccount() {
        if (UserEnum.ADMIN.getRole().equals(roleType)) {
            return loginName;
        } else if (UserEnum.OPERATOR.getRole().equals(roleType)) {
            return operatorAccount;
        }
        return "";
    }

    public boolean isAdmin() {
        return UserEnum.ADMIN.getRole().equals(roleType);
    }

    /**
     * Nested settings held in the parameters field; pospUrl and bakPospUrl are a primary and a
     * backup web site address.
     */
    public static class UserParameters {
        public String printInfo;
        // psop web站点地址
        public String pospUrl;
        public boolean hasNotice;
        // psop web站点备用地址
        public String bakPospUrl;
    }
}
