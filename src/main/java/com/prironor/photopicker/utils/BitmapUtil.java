/*
 * Picks a power-of-two sampling factor for decoding an image at a smaller size.
 */
package com.prironor.photopicker.utils;

import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * 计算采样率：取使宽高都不小于所需尺寸的最大2的幂。
     * options must hold the bounds (outWidth/outHeight) from an inJustDecodeBounds decode.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Example: a 4000x3000 image for a 1000x750 target gives halves of 2000x1500. The
            // factor doubles to 2 and then to 4; at 4 the halves fall below the target, so the
            // result is 4 and the decode is 1000x750.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
