/*
 * A list of display lines sharing one screen size. add(String, ...) builds and initializes a
 * SingleLine for each text, and toByteArray concatenates each line's encoded frame in list order
 * into one buffer.
 */
package com.zaltedex.mpos.sdk.shengshua.device.model.display;

import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceOutputAlign;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 多行
 */
public class MultiLine extends ArrayList<SingleLine> {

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
    public MultiLine(int maxLine, int maxCol) {
        // These bounds pass to each SingleLine built by add(String, ...); lines added through the
        // inherited add(SingleLine) keep their own limits.
        this.mMaxLine = maxLine;
        this.mMaxCol = maxCol;
    }

    public void add(String text, DeviceOutputAlign align, int lineNoBased) {
        SingleLine line = new SingleLine(mMaxLine, mMaxCol);
        line.init(text, align, lineNoBased);
        this.add(line);
    }

    public byte[] toByteArray() {
        // Starts empty, so an empty list yields a zero-length array, not null; null lines and
        // lines whose encoding returned null are skipped.
        byte[] content = new byte[0];
        for (SingleLine line : this) {
            if (null == line) {
                continue;
            }
            byte[] data = line.toByteArray();
            if (null == data) {
                continue;
            }
            content = concat(content, data);
        }
        return content;
    }

    private byte[] concat(byte[] first, byte[] second) {
        // copyOf zero-fills the grown array, and arraycopy then writes the second array into that
        // tail.
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
