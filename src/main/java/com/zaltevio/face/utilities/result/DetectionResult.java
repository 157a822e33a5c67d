/*
 * Plain mutable holder for one detection outcome; the constructor starts state at -1 and both
 * bounds at 1.
 */
package com.zaltevio.face.utilities.result;

public class DetectionResult {
    public int state;
    public int index;
    public int minValue;
    public int maxValue;
    public double score;

    public DetectionResult() {
        state = -1;
        index = 0;
        minValue = 1;
        maxValue = 1;
        score = 0.0;
    }
}
