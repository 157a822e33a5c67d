/*
 * Holds fixed frame-processing settings (mirroring, crop width share, vertical offset share and
 * pre-rotation) that SdkInitTask copies into the verification config; the constructor validates
 * them and there are no setters.
 */
package com.zaltevio.face.yitulivenessdetectionsdk.sdk;

import com.zaltevio.face.utilities.support.Logger;

public class ImageParameter {
    /**
     * 镜像参数
     */
    private boolean mirrored;

    /**
     * 垂直偏移比例
     */
    private float verticalOffsetPercent;

    /**
     * 图片裁剪宽度的比例
     */
    private float cropWidthPercent;

    /**
     * 图像旋转参数. 角度单位是度.
     */
    private int preRotationDegree;

    public boolean isMirrored() {
        return mirrored;
    }

    public float getCropWidthPercent() {
        return cropWidthPercent;
    }

    public float getVerticalOffsetPercent() {
        return verticalOffsetPercent;
    }

    public int getPreRotationDegree() {
        return preRotationDegree;
    }

    public ImageParameter(boolean mirrored, float cropWidthPercent, float verticalOffsetPercent,
            int rotation) {
        // Crop share must lie in (0, 1]: zero, negatives and values above 1 throw.
        if (cropWidthPercent <= 0 || cropWidthPercent > 1) {
            throw new IllegalArgumentException("cropWidthPercent应当在[0,1)区间");
        }
        // Offset share must lie in [0, 1], so zero is accepted.
        if (verticalOffsetPercent < 0 || verticalOffsetPercent > 1) {
            throw new IllegalArgumentException("verticalOffsetPercent应当在(0,1]区间");
        }
        if (rotation != 0 && rotation != 90 && rotation != 180 && rotation != 270) {
            throw new IllegalArgumentException("preRotationDegree 应当是 0 90 180 270");
        }
        // Only a warning: with crop 0.9 half the spare width is 0.05, so any offset above 0.1
        // logs, yet construction still succeeds.
        if ((1 - cropWidthPercent) / 2 < verticalOffsetPercent / 2) {
            Logger.warn("YituImageParameter", "verticalOffsetPercent太大，人脸框超出图片范围");
        }
        this.mirrored = mirrored;
        this.cropWidthPercent = cropWidthPercent;
        this.verticalOffsetPercent = verticalOffsetPercent;
        this.preRotationDegree = rotation;
    }
}
