/*
 * Defines display styles with codes 1 to 3 for launcher-grid entries, each with a code, name and
 * description, and turns a stored code back into its style.
 */
package com.zaltedex.mpos.shengshua.enums;

/**
 *金刚区应用的显示样式
 */
public enum MPosAppStyleEnum {
    NORMAL(1,"普通",""),
    RECOMMENDED(2, "推荐","推荐显示，比如颜色、标签区分"),
    NEW(3, "最新", "最新显示，比如颜色、标签区分");

    private int code;
    private String name;
    private String desc;

    MPosAppStyleEnum(int code, String name, String desc){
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

    public static MPosAppStyleEnum fromCode(int code) {
        for (MPosAppStyleEnum en : values()) {
            if(en.getCode() == code) {
                return en;
            }
        }
        // Unlike the display-status enum, an unknown code such as 0 yields null here, so callers
        // must null-check before using the result.
        return null;
    }
}
