/*
 * One line of text for the device display. init stores the text, alignment, row and optional
 * column. toByteArray left-pads the text by the column count, cuts it to the column limit, encodes
 * it as GBK and passes it with the row and alignment codes to the encoder from CoderFactory. init
 * must run first, since toByteArray reads text and align.
 */
package com.zaltedex.mpos.sdk.shengshua.device.model.display;

import com.zaltedex.mpos.common.utils.LogUtil;
import com.zaltedex.mpos.common.utils.StringUtil;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceOutputAlign;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * 描述：显示行
 */
public class SingleLine implements Serializable {

    /**
     * 行文本
     */
    public String text;
    /**
     * 行对齐方式
     */
    public DeviceOutputAlign align;

    /**
     * 行号
     */
    public int lineNoBased;

    /**
     * 列号
     */
    public int colNoBased;

    /**
     * 最大显示行
     */
    private int mMaxLine;
    /**
     * 最大显示列(半角)
     */
    private int mMaxCol;

    /**
     * @param maxLine 最大显示行
     * @param maxCol  最大显示列
     */
    public SingleLine(int maxLine, int maxCol) {
        this.mMaxLine = maxLine;
        this.mMaxCol = maxCol;
    }

    public void init(String text, DeviceOutputAlign align, int lineNoBased) {
        init(text, align, lineNoBased, 0);
    }

    public void init(String text, DeviceOutputAlign align, int lineNoBased, int colNoBased) {
        this.text = text;
        this.align = align;
        this.lineNoBased = lineNoBased;
        this.colNoBased = colNoBased;

        // A positive column forces LEFT, so the space padding added in toByteArray sets the
        // position.
        if (colNoBased > 0) {
            this.align = DeviceOutputAlign.LEFT;
        }
        // Text that StringUtil.isEmpty reports as empty becomes "", so toByteArray can call
        // length() on it.
        if (StringUtil.isEmpty(this.text)) {
            this.text = "";
        }
    }

    public byte[] toByteArray() {
        byte[] data = null;

        String newText = text;
        // For example colNoBased 3 and text "AB" gives "   AB".
        if (colNoBased > 0) {
            // 占位补空格
            for (int i = colNoBased; i > 0; i--) {
                newText = " " + newText;
            }
        }
        // Cuts by char count including the padding: with mMaxCol 16 and colNoBased 10, only the
        // first 6 chars of the text remain.
        if (newText.length() > mMaxCol) {
            newText = newText.substring(0, mMaxCol);
        }

        try {
            byte[] textBuf = newText.getBytes("GBK");
            // Returns null when GBK is unsupported; MultiLine skips such lines.
            data = CoderFactory.getEncoder().packSingleLineDisplayData((byte) lineNoBased, (byte) this.align.getCode(), textBuf);
        } catch (UnsupportedEncodingException e) {
            LogUtil.error("SingleLine", e);
        }

        return data;
    }
}
