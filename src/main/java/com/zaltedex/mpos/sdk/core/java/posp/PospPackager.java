/*
 * Describes the POSP ISO 8583 message layout for jPOS as a 65-slot table indexed by field number.
 * The static block builds the table once, and each new packager installs it. Slot 0 is the message
 * type, and slots left null are fields this layout does not define. Each entry gives the field's
 * type (numeric, characters or binary), its maximum length, its length-prefix size and a label.
 */
package com.zaltedex.mpos.sdk.core.java.posp;

import org.jpos.iso.ISOBasePackager;
import org.jpos.iso.ISOFieldPackager;

/**
 * POSP报文域定义：数字域为BCD码，变长域的长度前缀也是BCD码
 */
public class PospPackager extends ISOBasePackager {

    private static final int N = ISOFieldPackager.NUMERIC;
    private static final int C = ISOFieldPackager.CHARS;
    private static final int B = ISOFieldPackager.BINARY;

    /**
     * The table has 65 slots so that field numbers 0 to 64 index it directly; any number without
     * an entry stays null.
     */
    private static final ISOFieldPackager[] FIELDS = new ISOFieldPackager[65];

    static {
        // The third argument is 0 for fixed-length fields. It is 2 where the maximum fits two
        // digits (fields 2, 32, 44) and 3 where the maximum is 999 (fields 35, 47, 55, 60 and
        // others).
        FIELDS[0] = new ISOFieldPackager(N, 4, 0, "消息类型");
        FIELDS[2] = new ISOFieldPackager(N, 99, 2, "主账号");
        FIELDS[3] = new ISOFieldPackager(N, 6, 0, "交易处理码");
        FIELDS[4] = new ISOFieldPackager(N, 12, 0, "交易金额");
        FIELDS[11] = new ISOFieldPackager(N, 6, 0, "系统跟踪号");
        FIELDS[12] = new ISOFieldPackager(N, 6, 0, "交易时间");
        FIELDS[13] = new ISOFieldPackager(N, 4, 0, "交易日期");
        FIELDS[14] = new ISOFieldPackager(N, 4, 0, "卡有效期");
        FIELDS[15] = new ISOFieldPackager(N, 4, 0, "清算日期");
        FIELDS[22] = new ISOFieldPackager(N, 3, 0, "服务点输入方式码");
        FIELDS[23] = new ISOFieldPackager(N, 3, 0, "卡序列号");
        FIELDS[25] = new ISOFieldPackager(N, 2, 0, "服务点条件码");
        FIELDS[32] = new ISOFieldPackager(N, 11, 2, "受理方标识码");
        FIELDS[35] = new ISOFieldPackager(N, 999, 3, "二磁道数据");
        FIELDS[36] = new ISOFieldPackager(N, 999, 3, "三磁道数据");
        FIELDS[37] = new ISOFieldPackager(C, 12, 0, "检索参考号");
        FIELDS[38] = new ISOFieldPackager(C, 6, 0, "授权标识应答码");
        FIELDS[39] = new ISOFieldPackager(C, 2, 0, "应答码");
        FIELDS[41] = new ISOFieldPackager(C, 8, 0, "终端号");
        FIELDS[42] = new ISOFieldPackager(C, 15, 0, "商户号");
        FIELDS[44] = new ISOFieldPackager(C, 25, 2, "附加响应数据");
        FIELDS[47] = new ISOFieldPackager(C, 999, 3, "附加数据");
        FIELDS[48] = new ISOFieldPackager(C, 999, 3, "附加数据-私有");
        FIELDS[49] = new ISOFieldPackager(C, 3, 0, "货币代码");
        // The PIN data (52) and the message authentication code (64) are 8 raw bytes, so they are
        // packed as binary fields.
        FIELDS[52] = new ISOFieldPackager(B, 8, 0, "个人标识码数据");
        FIELDS[53] = new ISOFieldPackager(N, 16, 0, "安全控制信息");
        FIELDS[55] = new ISOFieldPackager(B, 999, 3, "IC卡数据域");
        FIELDS[60] = new ISOFieldPackager(N, 999, 3, "自定义域");
        FIELDS[61] = new ISOFieldPackager(N, 999, 3, "原始信息域");
        FIELDS[63] = new ISOFieldPackager(C, 999, 3, "自定义域");
        FIELDS[64] = new ISOFieldPackager(B, 8, 0, "报文鉴别码");
    }

    /**
     * The static block has already filled FIELDS before any constructor runs.
     */
    public PospPackager() {
        setFieldPackager(FIELDS);
    }
}
