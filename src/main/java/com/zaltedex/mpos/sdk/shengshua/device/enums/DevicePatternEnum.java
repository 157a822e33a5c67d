/*
 * Device working modes, card reader with code 0 or passthrough with code 1, looked up from their
 * integer code by find.
 */
package com.zaltedex.mpos.sdk.shengshua.device.enums;

public enum DevicePatternEnum {

    READER(0, "读卡器"),
    POS(1, "透传");

    private int code;
    private String desc;

    DevicePatternEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 更具code找业务对象
     */
    public static DevicePatternEnum find(int code) {
        DevicePatternEnum[] objs = DevicePatternEnum.values();
        for (DevicePatternEnum obj : objs) {
            if (obj.getCode() == code)
                return obj;
        }

        // Any unmatched code, such as 2 or -1, is treated as READER, so find never returns null.
        return READER;
    }
}
