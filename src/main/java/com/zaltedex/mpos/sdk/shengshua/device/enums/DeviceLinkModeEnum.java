/*
 * Enumerates the card-reading link channels, audio and Bluetooth, each with an integer code and
 * Chinese and English labels. find maps a raw code back to a constant and falls back to UNKNOWN,
 * so callers test isEnable instead of checking for null.
 */
package com.zaltedex.mpos.sdk.shengshua.device.enums;

/**
 * 描述：刷卡通道
 */
public enum DeviceLinkModeEnum {

    AUDIO(1,"音频","Audio"),
    BLUETOOTH(2,"蓝牙","Bluetooth"),
    UNKNOWN(-1, "", "Unknown");

    private int code;
    private String desc;

    DeviceLinkModeEnum(int code, String desc,String descEn) {
        this.code = code;
        this.desc = desc;
        this.descEn = descEn;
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

    private String descEn;

    public String getDescEn() {
        return descEn;
    }

    /**
     * 更具code找业务对象
     */
    public static DeviceLinkModeEnum find(int code) {
        // Linear scan over values(): any code other than 1 or 2, such as 0 or 3, yields UNKNOWN,
        // never null.
        DeviceLinkModeEnum[] objs = DeviceLinkModeEnum.values();
        for (DeviceLinkModeEnum obj : objs) {
            if (obj.getCode() == code)
                return obj;
        }

        return UNKNOWN;
    }

    public boolean isEnable() {
        // Compares codes rather than identity, so the result is false when this constant's code
        // equals UNKNOWN's, which is -1 unless setCode has changed it.
        return this.code != DeviceLinkModeEnum.UNKNOWN.getCode();
    }

    public boolean isAudio() {
        return this.code == DeviceLinkModeEnum.AUDIO.getCode();
    }
}
