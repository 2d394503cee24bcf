package com.briridex;

import android.graphics.Bitmap;

import util.ImageOperation;

/**
 * Printing helpers.
 */
public class Utils {

    /**
     * The bitmap as ESC/POS raster bytes (GS v 0 bands, 384 dots wide), ready to write to the
     * printer.
     */
    public static byte[] decodeBitmap(Bitmap bmp) {
        return ImageOperation.getBitmapData(bmp);
    }
}
