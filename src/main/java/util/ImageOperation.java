/*
 * Turns an Android Bitmap into a monochrome raster byte stream in the GS v 0 format used by
 * ESC/POS receipt printers. getBitmapData first scales the image with resizeImage to fit 384
 * pixels wide and centres it on white. It then thresholds each pixel's luma with encodeYUV420SP to
 * one byte per pixel, packs eight pixels per byte, and splits the rows into 24-row bands. Each
 * band gets its own 8-byte raster header.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

public class ImageOperation {

    /**
     * Printable width in bytes; 48 × 8 gives the 384-pixel canvas width used by getBitmapData.
     */
    public static int imageWidth = 48;

    public static byte[] getBitmapData(Bitmap bitmap) {
        int bitmapWidth = imageWidth * 8;
        // The target height is the bitmap's own height, so resizeImage only shrinks images wider
        // than 384 pixels and never scales by height here.
        Bitmap resized = resizeImage(bitmap, bitmapWidth, bitmap.getHeight());
        Bitmap src = Bitmap.createBitmap(bitmapWidth, resized.getHeight(), Bitmap.Config.RGB_565);
        Canvas cv = new Canvas(src);
        Paint paint = new Paint();
        cv.drawColor(Color.WHITE);
        cv.drawBitmap(resized, src.getWidth() / 2.0F - resized.getWidth() / 2.0F, 0, paint);
        resized.recycle();

        if (src != null) {
            int mWidth = src.getWidth();
            int mHeight = src.getHeight();
            int[] pixels = new int[mWidth * mHeight];
            src.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);

            src.recycle();
            byte[] bits = encodeYUV420SP(pixels, mWidth, mHeight);

            // pack one bit per pixel, most significant bit first
            int len = bits.length / 8;
            byte[] data = new byte[len];
            byte temp = 0;
            int j = 0;
            int value = 7;
            for (int i = 0; i < bits.length; i++) {
                temp = (byte) (temp + (byte) (bits[i] << value));
                value--;
                if(value < 0) {
                    value = 7;
                }
                if (i % 8 == 7) {
                    data[j] = temp;
                    temp = 0;
                    j++;
                }
            }
            if(value != 7) {
                data[j] = temp;
            }

            // pad the image data up to a multiple of 24 rows
            int tempWidth = mWidth / 8 ;
            // Example with a height of 50: tempHeight is 2, so 22 zero rows of 48 bytes (1056
            // bytes) are appended, giving 72 rows in padded.
            int tempHeight = mHeight % 24;
            byte[] padding = new byte[(24 - tempHeight) * tempWidth];
            int total = data.length + padding.length;
            byte[] padded = new byte[total];
            System.arraycopy(data, 0, padded, 0, data.length);
            System.arraycopy(padding, 0, padded, data.length, padding.length);

            if(tempHeight != 0) {
                total = mHeight/24 + 1;
            } else {
                total = mHeight/24;
            }
            // For the 50-row example this gives 3 bands: 3 × 8 header bytes + 3456 data bytes =
            // 3480 bytes of output.
            total = total*8 + padded.length;

            byte[] output = new byte[total];
            // GS v 0 raster header placed before every band of 24 rows
            byte[] key = new byte[]{
                    29, 118, 48, 0,
                    (byte)(tempWidth & 0xFF), (byte)(tempWidth >> 8),
                    24, 0
            };

            for(int i = 0; i < mHeight; i = i+24) {
                int offset = i * tempWidth;
                // Band i/24 starts after i/24 earlier headers plus the raster bytes of all earlier
                // rows; band 1 of a 48-byte-wide image starts at 8 + 1152.
                int index = i / 24 * 8 + offset;
                System.arraycopy(key, 0, output, index, 8);
                // Always copies 24 full rows. The padding above keeps the last band inside padded.
                System.arraycopy(padded, offset, output, 8 + index, 24 * tempWidth);
            }

            return output;
        }
        return null;
    }

    /**
     * Returns width × height bytes, one per pixel: 0x01 for a dark pixel (printed), 0x00 for a
     * light one.
     */
    public static byte[] encodeYUV420SP(int[] argb, int width, int height) {
        // Only luma is computed; a pixel with luma below 128 counts as dark.
        final int frameSize = width * height;
        int[] U = new int[frameSize];
        int[] V = new int[frameSize];
        byte[] yuv420sp = new byte[width * height];
        int B, R, G, Yuv;
        int index = 0;

        int red = 0x00ff0000;
        int green = 0x0000ff00;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                B = argb[index] & 0xff;
                R = (argb[index] & red) >> 16;
                G = (argb[index] & green) >> 8;

                // This is BT.601 luma in the 16–235 range. White (255,255,255) gives 219 + 16 =
                // 235, which maps to 0x00. Black gives 0 + 16 = 16, which maps to 0x01.
                int Y1 = (66 * R + 129 * G + 25 * B + 128) >> 8;
                Yuv = Y1 + 16;

                if(Yuv < 0) {
                    Yuv = 0;
                } else if (Yuv > 255) {
                    Yuv = 255;
                }
                yuv420sp[index++] = Yuv < 128 ? (byte) 0x01 : (byte) 0x00;
            }
        }
        return yuv420sp;
    }

    /**
     * Scales uniformly, keeping the aspect ratio. A 768×400 image with w = 384 is scaled by 0.5 to
     * 384×200.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        if (width > w) {
            float scaleWidth = ((float) w) / width;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleWidth);
            Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
                    height, matrix, true);
            return resizedBitmap;
        } else if (height > h && width < w) {
            float scaleHeight = ((float) h) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleHeight, scaleHeight);
            Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
                    height, matrix, true);
            return resizedBitmap;
        } else {
            // Images that need no scaling are redrawn onto an opaque white RGB_565 bitmap of the
            // same size, so transparent areas read as white rather than dark.
            Bitmap src = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas cv = new Canvas(src);
            Paint paint = new Paint();
            cv.drawColor(Color.WHITE);
            cv.drawBitmap(bitmap, 0, 0, paint);
            return src;
        }
    }


}
