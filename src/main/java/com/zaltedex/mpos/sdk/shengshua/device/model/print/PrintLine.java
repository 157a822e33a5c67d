/*
 * One printable item for the device printer: a key and value with page, data type, alignment and
 * font. init supplies defaults for missing arguments. toByteArray joins key and value as GBK text,
 * and a long left-aligned entry is split after the key with its value wrapped by byte length. The
 * text is then packed with one-byte page, type, alignment and font codes through the encoder from
 * CoderFactory. getValue returns the same joined text without wrapping.
 */
package com.zaltedex.mpos.sdk.shengshua.device.model.print;

import com.zaltedex.mpos.common.utils.LogUtil;
import com.zaltedex.mpos.common.utils.StringUtil;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceOutputAlign;

import java.io.Serializable;

public class PrintLine implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 页索引
     */
    protected PageIndex page;

    /**
     * 打印类型
     */
    protected PrintDataType type;

    /**
     * 字体大小
     */
    protected PrintFontZoom font;

    /**
     * 行对齐方式
     */
    protected DeviceOutputAlign align;

    /**
     * 条目
     */
    protected String key;

    /**
     * 值
     */
    protected String value;

    /**
     * 内容
     */
    protected byte[] content;

    /**
     * 每行最大长度（每行最多asc * 8）
     */
    protected int maxByteLenPerLine;

    public PrintLine() {
        this(32);
    }

    public PrintLine(int maxAscPerLine) {
        // Stores eight times the ASCII count, so 32 gives 256; toByteArray and wrapByByteLength
        // use that value as the byte limit.
        this.maxByteLenPerLine = maxAscPerLine * 8;
    }

    public void init(PageIndex page, PrintDataType type, String key, String value) {
        // Short form: LEFT alignment and NORMAL font.
        init(page, type, DeviceOutputAlign.LEFT, PrintFontZoom.NORMAL, key, value);
    }

    public void init(PageIndex page,
                     PrintDataType type,
                     DeviceOutputAlign align,
                     PrintFontZoom font,
                     String key,
                     String value) {
        // Every null argument gets a default (P1, TEXT, NORMAL, LEFT), so toByteArray can call
        // getCode on all four; an empty key and a null value both become "".
        this.page = (null == page) ? PrintLine.PageIndex.P1 : page;
        this.type = (null == type) ? PrintLine.PrintDataType.TEXT : type;
        this.font = (null == font) ? PrintLine.PrintFontZoom.NORMAL : font;
        this.key = StringUtil.isEmpty(key) ? "" : key;
        this.value = null == value ? "" : value;
        this.align = (null == align) ? DeviceOutputAlign.LEFT : align;
    }

    public String getValue() {
        // Key "Amount" and value "10.00" give "Amount 10.00"; an empty key gives the value alone.
        String value = String.format("%s%s", StringUtil.isEmpty(key) ? "" : key + " ", this.value);
        return value;
    }

    public byte[] toByteArray() {
        byte[] data = null;
        try {
            // 内容格式: 键  值
            String content = String.format("%s%s", StringUtil.isEmpty(key) ? "" : key + " ", value);
            byte[] keyBytes = key == null ? null : key.getBytes("GBK");
            byte[] contentBytes = content.getBytes("GBK");

            // 左对齐且内容超过一行时，键与值分行
            if (DeviceOutputAlign.LEFT.equals(align)) {
                // Example with limit 256: a 4-byte key and 300-byte content split. An empty key
                // has length 0 and also passes, producing only the wrapped value.
                if ((keyBytes != null && keyBytes.length < maxByteLenPerLine) && contentBytes.length > maxByteLenPerLine) {
                    String valueBuf = StringUtil.wrapByByteLength(value, maxByteLenPerLine);
                    content = StringUtil.isEmpty(key)
                            ? String.format("%s", valueBuf)
                            : String.format("%s%n%s", key, valueBuf);          // 键后补换行
                    contentBytes = content.getBytes("GBK");
                }
            }
            // Each code is narrowed to one byte; all enum codes here lie from 0 to 4.
            data = CoderFactory.getEncoder().packSingleLinePrintData(
                    (byte) page.getCode(),
                    (byte) type.getCode(),
                    (byte) align.getCode(),
                    (byte) font.getCode(), contentBytes
            );

        }catch (Exception e) {
            LogUtil.error("PrintLine", e);
        }
        return data;
    }

    /**
     * 页索引
     */
    public enum PageIndex {
        /**
         * ALL uses code 0, and the others number pages 1 to 4.
         */
        ALL(0, "所有联"),
        P1(1, "第一联"),
        P2(2, "第二联"),
        P3(3, "第三联"),
        p4(4, "第四联"),
        ;

        private int code;
        private String desc;

        PageIndex(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * 打印类型
     */
    public enum PrintDataType {
        TEXT(0, "文本"),
        QRCODE(1, "二维码"),
        ELEC_SIGN_CACHE(2, "签名"),
        ;

        private int code;
        private String desc;

        PrintDataType(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public int getCode() {
            return code;
        }

    }

    /**
     * 字体大小
     */
    public enum PrintFontZoom {
        NORMAL(0, "正常"),
        ZOME2X2(1, "2倍"),
        ZOME3X3(2, "3倍"),
        ;

        private int code;
        private String desc;

        PrintFontZoom(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public int getCode() {
            return code;
        }
    }
}
