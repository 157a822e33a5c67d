package com.zaltevio.face.nativecode.facial_action;

/**
 * Stand-in for the native facial-action engine's frame format handle (the engine is a native
 * library that can't be had): the stand-in detector needs none of its values.
 */
public class FrameFormat {
    public FrameFormat(int width, int height, int threshold, int delayMs, float scale, float offset,
                       int angle, int maxValue, boolean debug) {
    }
}
