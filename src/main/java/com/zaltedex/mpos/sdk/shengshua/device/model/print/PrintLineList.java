/*
 * An ordered list of print lines sharing one per-line ASCII width. Each add overload builds a
 * PrintLine with that width, initializes it and appends it. toByteArray concatenates each line's
 * packed bytes in list order.
 */
package com.zaltedex.mpos.sdk.shengshua.device.model.print;

import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceOutputAlign;

import java.util.ArrayList;
import java.util.Arrays;

public class PrintLineList extends ArrayList<PrintLine> {

    /**
     * 每行最多asc
     */
    protected int maxAsciiPerLine;

    public PrintLineList() {
        // Same default of 32 as PrintLine's no-argument constructor.
        maxAsciiPerLine = 32;
    }

    public PrintLineList(int maxAsciiPerLine) {
        this.maxAsciiPerLine = maxAsciiPerLine;
    }

    public void add(PrintLine.PageIndex page,
                    PrintLine.PrintDataType type,
                    DeviceOutputAlign align,
                    PrintLine.PrintFontZoom font,
                    String key,
                    String value) {
        // Width is fixed when the line is built, so changing maxAsciiPerLine later affects only
        // lines added afterward.
        PrintLine line = new PrintLine(this.maxAsciiPerLine);
        line.init(page, type, align, font, key, value);

        this.add(line);
    }

    public void add(PrintLine.PageIndex page,
                    PrintLine.PrintDataType type,
                    DeviceOutputAlign aligh,
                    String key,
                    String value) {
        PrintLine line = new PrintLine(this.maxAsciiPerLine);
        // Font is always NORMAL in this overload.
        line.init(page, type, aligh, PrintLine.PrintFontZoom.NORMAL, key, value);

        this.add(line);
    }

    public void add(PrintLine.PageIndex index,
                    PrintLine.PrintDataType type,
                    String key,
                    String value) {
        PrintLine line = new PrintLine(this.maxAsciiPerLine);
        // Uses init's short form, so alignment is LEFT and font NORMAL.
        line.init(index, type, key, value);

        this.add(line);
    }

    public byte[] toByteArray() {
        // An empty list gives a zero-length array; null lines and lines whose toByteArray returned
        // null are skipped, so one failed line drops out without stopping the rest.
        byte[] content = new byte[0];
        for (PrintLine line : this) {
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
        // copyOf zero-fills the grown array, then arraycopy places the second array after the
        // first.
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
