/*
 * Loads a local image scaled to fit inside a w x h box while keeping its aspect ratio. It first
 * reads only the bounds, then picks a power-of-two sample size so the decoder loads far fewer
 * pixels. Finally it resizes exactly with createScaledBitmap. Missing files, undecodable files and
 * non-positive sizes all yield null.
 */
package com.nordaza.code.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 本地图片按目标大小读入（等比缩放到 w x h 之内）
 */
public class ImageUtil {

    /**
     * 读入 path 的图片并等比缩放到 w x h 之内；读不到时返回 null。
     * 先用 inSampleSize 粗略缩小再精确缩放，以省内存。
     */
    public static Bitmap scaleThumbnail(boolean isArgb8888, String path, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels. A failed
        // decode leaves them non-positive, which is caught by the next check.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0 || w <= 0 || h <= 0) {
            return null;
        }
        // The scale can be above 1, so small images are enlarged to fit the box.
        float scale = getScale(options.outWidth, options.outHeight, w, h);
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        int sample = 1;
        // The sample doubles while the halved size still covers the target. For a 4000x3000 image
        // into 1000x1000, scale is 0.25 and the target is 1000x750. Sample 4 gives 1000x750, and
        // sample 8 would give 500, so the loop stops at 4.
        while (options.outWidth / (sample * 2) >= options.outWidth * scale
                && options.outHeight / (sample * 2) >= options.outHeight * scale) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = isArgb8888 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ARGB_4444;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // max(1, …) keeps each side at least one pixel, which createScaledBitmap requires.
        int width = Math.max(1, Math.round(srcWidth * scale));
        int height = Math.max(1, Math.round(srcHeight * scale));
        // In the 4000x3000 example, the sampled decode is already 1000x750, so it is returned
        // without another copy.
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap can return the same object, so only a separate intermediate bitmap is
        // recycled.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * 点读区（图片的比例坐标乘 w x h）要再乘的比例：图片作背景铺满 w x h，故为 1
     */
    public static float getImgScale(boolean isArgb8888, String path, int w, int h) {
        return 1;
    }

    private static float getScale(int imgWidth, int imgHeight, int w, int h) {
        // The smaller ratio makes both sides fit: 1000/4000 = 0.25 beats 1000/3000.
        return Math.min((float) w / imgWidth, (float) h / imgHeight);
    }
}
