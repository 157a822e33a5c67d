package com.zaltedex.mpos.sdk.core.java.enums;

/**
 * 指令
 *
 */
public enum CommandType {
    /**
     * 1.读设备信息 ：0x01
     */
    QUERY_DEVICE_INFO(1, "读设备信息"),
    /**
     * 2.读卡信息 ：0x02
     */
    SWIP_CARD(2, "读卡信息"),
    /**
     * 3.计算MAC ：0x03
     */
    CALC_MAC(3, "计算MAC"),
    /**
     * 4.校验MAC ：0x04
     */
    VALIDATE_MAC(4, "校验MAC"),
    /**
     * 5.回显 ： 0x05
     */
    DISPLAY(5, "回显"),
    /**
     * 6.打印 ：0x06
     */
    PRINT(6, "打印"),
    /**
     * 7.明文刷卡中：0x07
     */
    PLAIN_SWIPING(7, "明文刷卡中"),
    /**
     * 8.打开设备 ：0x08
     */
    OPEN_DEVICE(8, "打开设备"),
    /**
     * 9.保存文件 ： 0x09
     */
    SAVE_FILE(9, "保存文件"),
    /**
     * 10.读取文件 ：0x0A
     */
    READ_FILE(10, "读取文件"),
    /**
     * 11.关闭联接 ：0x0B
     */
    CLOSE_LINK(11, "关闭联接"),

    /**
     * 12.获取签名记录 ：0x0C
     */
    GET_ELECSIGN(12, "获取签名记录"),
    /**
     * 13.获取签名记录列表 ：0x0D
     */
    GET_ELECSIGN_ID_LIST(13, "获取签名记录列表"),
    /**
     * 14.删除签名 ： 0x0E
     */
    DEL_ELECSIGN(14, "删除签名"),
    /**
     * 15.获取随机KEY ： 0x0F
     */
    GET_RANDOM_KEY(15, "获取随机KEY"),
    /**
     * 16.下发秘钥 ：0x10
     */
    DOWNLOAD_KEY(16, "下发秘钥"),
    /**
     * 20.切换工作模式 ： 0x14
     */
    SWITCH_WORK_MODE(20, "切换工作模式"),
    /**
     * 21.透传模式数据回传 ：0x15
     */
    EXCHANGE_DATA(21, "透传模式数据回传"),
    /**
     * 31.处理IC联机交易结果 ： 0x1F
     */
    PROC_IC_ONLINE_RESULT(31, "处理IC联机交易结果"),
    /**
     * 32.获取IC交易脚本 ：0x20
     */
    GET_IC_SCRIPT(32, "获取IC交易脚本"),
    /**
     * 98.检查room升级 ：0x62
     */
    CHECK_ROOM_UPGRADE(98, "检查room升级"),
    /**
     * 99.固件升级 ：0x63
     */
    UPGRADE_FIRMWARE(99, "固件升级"),
    /**
     * 101.自定义打印 ：0x65
     */
    PRINT_CUSTOM(101, "自定义打印"),
    /**
     * 102.取消操作 ：0x66
     */
    CANCEL_OPERATE(102, "取消操作"),
    /**
     * 103.加密数据 ：0x67
     */
    ENCRYPT_DATA(103, "加密数据"),
    /**
     * 104.清除秘钥 ：0x68
     */
    CLEAR_KEYS(104, "清除秘钥");

    /**
     * The instruction number; the hex in each constant's comment is the same value, e.g.
     * SWITCH_WORK_MODE 20 = 0x14, CLEAR_KEYS 104 = 0x68.
     */
    private int code;
    private String desc;

    /**
     * 构造器
     *
     * @param code 代码
     * @param desc 描述
     */
    private CommandType(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * 代码
     *
     * @return the code
     */
    public int getCode() {
        // Numbers skip ranges such as 17–19 and 22–30, so ordinal() never equals getCode() past
        // DOWNLOAD_KEY; always use this value.
        return code;
    }

    /**
     * 描述
     *
     * @return the desc
     */
    public String getDesc() {
        return desc;
    }

}
