/*
 * Lists the business types, each with an integer code, a short name and a description; fromCode
 * turns a stored integer back into its constant.
 */
package com.zaltedex.mpos.sdk.core.java.enums;

/**
 * 业务代码
 * 
 */
public enum BizCode {
    POS(0, "Pos", "POS业务"),
    COUPON(1, "Coupon", "优惠券业务"),
    MSDK(2, "MSDK", "MPOSSDK"),
    TRANSFER(3, "Transfer", "转账"),
    
    ;

    private int code;

    private String name;
    
    private String desc;

    private BizCode(int code, String name, String desc) {
        this.code = code;
        this.name = name;
        this.desc = desc;
    }

    /**
     * 代码
     * 
     * @return the code
     */
    public int getCode() {
        return code;
    }

    /**
     * 名称
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * 描述
     * 
     * @return the desc
     */
    public String getDesc() {
        return desc;
    }

    /**
     * 按代码查找
     * 
     * @param code 代码
     * @return 对应枚举，找不到时为null
     */
    public static BizCode fromCode(int code) {
        // A linear scan over values(): fromCode(3) returns TRANSFER, while a code outside 0 to 3,
        // such as 4 or -1, falls through to null.
        for (BizCode v : BizCode.values()) {
            if (v.getCode() == code) {
                return v;
            }
        }

        return null;
    }
}
