/*
 * Turns either an existing Bitmap or a raw ARGB pixel array into JPEG bytes. encodePixelsToJpeg
 * builds a Bitmap and hands it to compressToJpeg, and both return null instead of throwing when no
 * bytes can be produced.
 */
package com.zaltevio.face.utilities.support;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageUtil {

    public static byte[] compressToJpeg(Bitmap image, int compressQuality) {
        byte[] jpeg = null;
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, compressQuality, byteStream);
            jpeg = byteStream.toByteArray();
            byteStream.flush();
            byteStream.close();
        } catch (IOException e) {
            Logger.log("ImageUtil", "", e);
        }

        return jpeg;
    }

    public static byte[] encodePixelsToJpeg(int[] pixels, int width, int height,
                                            int compressQuality) {
        byte[] jpeg = null;
        // A width or height of zero or less returns null without reading pixels. Otherwise pixels
        // is read row by row with a stride of width, so it must hold at least width*height values.
        if (width > 0 && height > 0) {
            Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            image.setPixels(pixels, 0, width, 0, 0, width, height);
            jpeg = ImageUtil.compressToJpeg(image, compressQuality);
        }
        return jpeg;
    }
}
