/*
 * Alignment options for device display and print output, each carrying the integer code that goes
 * to the device as one byte through toByte; find maps a code back and defaults to LEFT.
 */
package com.zaltedex.mpos.sdk.shengshua.device.enums;

public enum DeviceOutputAlign {

    CENTER(0, "居中对齐"),
    LEFT(1, "左对齐"),
    RIGHT(2, "右对齐");

    private int code;
    private String desc;

    DeviceOutputAlign(int code, String desc) {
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
    public static DeviceOutputAlign find(int code) {
        // Unmatched codes fall to LEFT, not CENTER, although CENTER holds code 0; for example
        // find(5) returns LEFT.
        DeviceOutputAlign[] objs = DeviceOutputAlign.values();
        for (DeviceOutputAlign obj : objs) {
            if (obj.getCode() == code)
                return obj;
        }

        return LEFT;
    }

    public byte toByte(){
        // Narrowing cast keeps the low 8 bits; codes 0 to 2 pass unchanged.
        return (byte)this.getCode();
    }
}
