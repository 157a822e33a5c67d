/*
 * Lists the POS terminal models by a one-byte model code and display name, and answers per-model
 * capability questions: key download, integrated upgrade, passthrough and custom printing. find
 * turns a code reported by a device into a constant, falling back to UNKNOWN. Each capability
 * check compares codes, so UNKNOWN answers false to all of them.
 */
package com.zaltedex.mpos.sdk.shengshua.device.enums;

/**
 * 目前在用POS设备
 */
public enum DeviceTypeEnum {
    /**
     * M1
     */
    I(0x01, "M1-A"),
    /**
     * M2
     */
    II(0x02, "M2-A"),
    /**
     *   M3
     */
    III(0x03, "M3-L1(M36)"),
    /**
     * M3
     */
    IV(0x04, "M3-A1"),
    /**
     * M35
     */
    V(0x05, "M35"),
    /**
     * M15
     */
    VI(0x07, "M15"),
    /**
     * M18
     */
    VII(0x08, "M18"),
    /**
     * M18S
     */
    VIII(0x09, "M18S"),

    /**
     * UNKNOWN uses -1, outside the model codes, and is what find returns when nothing matches.
     */
    UNKNOWN(-1, "");


    private int code;
    private String desc;


    public int getCode() {

        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    DeviceTypeEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }


    public static DeviceTypeEnum find(int code) {
        // For example find(0x03) returns III, while find(0x06) returns UNKNOWN because no constant
        // carries 0x06 (VI is 0x07).
        DeviceTypeEnum[] objs = DeviceTypeEnum.values();
        for (DeviceTypeEnum obj : objs) {
            if (obj.getCode() == code)
                return obj;
        }
        return UNKNOWN;
    }

    /**
     * M3，M3-A1，M35，M15，M18，M18S需要下载密钥
     */
    public boolean needKeyDownload() {
        return this.code == DeviceTypeEnum.III.getCode()
                || this.code == DeviceTypeEnum.IV.getCode()
                || this.code == DeviceTypeEnum.V.getCode()
                || this.code == DeviceTypeEnum.VI.getCode()
                || this.code == DeviceTypeEnum.VII.getCode()
                || this.code == DeviceTypeEnum.VIII.getCode();
    }

    /**
     * M3，M35支持一体化升级，M3-A1不支持一体化升级
     */
    public boolean supportRoomUpgrade() {
        // Only III and V qualify; IV returns false here although it passes needKeyDownload.
        return this.code == DeviceTypeEnum.III.getCode()
                || this.code == DeviceTypeEnum.V.getCode();
    }

    /**
     * M3，M3-A1支持透传
     */
    public boolean supportPassthrough() {
        // True only for codes 0x03 and 0x04; the same pair as supportCustomPrint.
        return this.code == DeviceTypeEnum.III.getCode() || this.code == DeviceTypeEnum.IV.getCode();
    }


    /**
     * M3，M3-A1支持自定义打印
     */
    public boolean supportCustomPrint() {
        return this.code == DeviceTypeEnum.III.getCode()
                || this.code == DeviceTypeEnum.IV.getCode();
    }

    /**
     * 是否为已知设备类型
     */
    public boolean isEnable() {
        // Compares codes, so it is false only when this code equals UNKNOWN's, -1 by default.
        return this.getCode() != DeviceTypeEnum.UNKNOWN.getCode();
    }
}
