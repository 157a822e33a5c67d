/*
 * Immutable comparison count limited to 0, 1 or 3; SdkInitTask maps it to a mode, and 0 skips the
 * session.
 */
package com.zaltevio.face.yitulivenessdetectionsdk.verification;

public class ComparisonCount {
    // 比对次数
    private int count;

    public ComparisonCount(int count) {
        if (count != 0 && count != 1 && count != 3) {
            throw new IllegalArgumentException("比对次数只允许是0(关闭), 1(打开并只做一次), 3(打开并做3次)");
        }
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
