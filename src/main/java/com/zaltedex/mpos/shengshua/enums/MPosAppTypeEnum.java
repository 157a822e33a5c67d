/*
 * Lists launcher-grid entry kinds by integer code, from the not-yet-available placeholder through
 * local or remote HTML pages and Android apps to a trailing "more" entry, and maps a code back to
 * its kind.
 */
package com.zaltedex.mpos.shengshua.enums;

/**
 * @Description 应用金刚区的类型
 *
 */
public enum MPosAppTypeEnum {
    WILL_OPEN(0, "即将推出", "即将推出"),
    LOCAL_HTML(1, "本地HTML应用", ""),
    HTML(2, "远端HTML应用", ""),
    APP(3, "ANDROID APP", ""),
    MORE(999, "更多", "添加更多");

    private int code;
    private String name;
    private String desc;

    MPosAppTypeEnum(int code, String name, String desc) {
        this.code = code;
        this.name = name;
        this.desc = desc;
    }

    public int getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    public String getDesc() {
        return this.desc;
    }

    public static MPosAppTypeEnum fromCode(int code) {
        for (MPosAppTypeEnum en : values()) {
            if (en.getCode() == code) {
                return en;
            }
        }
        // A code with no match, such as 4, returns null, so callers must handle that before
        // switching on the result.
        return null;
    }
}
