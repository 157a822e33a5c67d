/*
 * Maps integer display-status codes for launcher-grid entries to constants that each carry a code,
 * name and description, and turns a stored code back into its constant.
 */
package com.zaltedex.mpos.shengshua.enums;

/**
 * @Description 应用金刚区的显示状态   不显示/显示/强制显示/未知
 */
public enum MPosAppShowEnum {
    NOT_SHOW(0, "不显示", "不显示"),
    SHOW(1, "显示", "显示"),
    FORCE_SHOW(9,"强制显示", "强制显示"),
    SHOWERROR(10, "未知", "未知");

    private int code;
    private String name;
    private String desc;

    MPosAppShowEnum(int code, String name, String desc){
        this.code = code;
        this.name = name;
        this.desc = desc;
    }

    public int getCode(){
        return this.code;
    }

    public String getName(){
        return this.name;
    }

    public String getDesc(){
        return this.desc;
    }


    public static MPosAppShowEnum fromCode(int code) {
        for (MPosAppShowEnum en : values()) {
            if (en.getCode() == code) {
                return en;
            }
        }
        // An unmatched code such as 5 falls back to SHOWERROR instead of null, so callers cannot
        // tell it apart from an explicit code 10.
        return SHOWERROR;
    }
}
