/*
 * Builds a complete BMP file in one byte array. save sizes the file from the bitmap, writes the
 * 14-byte file header and 40-byte info header through putInt, then copies the pixels one row at a
 * time into bottom-up order.
 */
package com.quariro.mobile.util;

import android.graphics.Bitmap;

/**
 * Encodes a bitmap as an uncompressed 24-bit Windows BMP file.
 */
public class AndroidBmpUtil {
    private static final int FILE_HEADER_SIZE = 14;
    private static final int INFO_HEADER_SIZE = 40;

    /** BMP file bytes, or null for a null bitmap. Rows are stored bottom-up, padded to 4 bytes. */
    public static byte[] save(Bitmap bitmap) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Each row is padded to a multiple of 4 bytes, e.g. width 5 gives 15 bytes, rounded to 16.
        int rowSize = (width * 3 + 3) & ~3;
        int imageSize = rowSize * height;
        int fileSize = FILE_HEADER_SIZE + INFO_HEADER_SIZE + imageSize;
        byte[] out = new byte[fileSize];

        out[0] = 'B';
        out[1] = 'M';
        putInt(out, 2, fileSize);
        putInt(out, 10, FILE_HEADER_SIZE + INFO_HEADER_SIZE);
        putInt(out, 14, INFO_HEADER_SIZE);
        putInt(out, 18, width);
        putInt(out, 22, height);
        out[26] = 1;   // planes
        out[28] = 24;  // bits per pixel
        putInt(out, 34, imageSize);
        putInt(out, 38, 2835); // 72 dpi
        putInt(out, 42, 2835);

        int[] line = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(line, 0, width, 0, y, width, 1);
            // Row y is written at row height-1-y, so the top row of the bitmap ends up last in the
            // file.
            int offset = FILE_HEADER_SIZE + INFO_HEADER_SIZE + (height - 1 - y) * rowSize;
            for (int x = 0; x < width; x++) {
                int p = line[x];
                // The low byte of the ARGB int is blue, and alpha is dropped. Padding bytes stay
                // zero from the array's creation.
                out[offset++] = (byte) p;          // blue
                out[offset++] = (byte) (p >> 8);   // green
                out[offset++] = (byte) (p >> 16);  // red
            }
        }
        return out;
    }

    /**
     * Writes the value little-endian, as the BMP header fields require.
     */
    private static void putInt(byte[] out, int offset, int value) {
        out[offset] = (byte) value;
        out[offset + 1] = (byte) (value >> 8);
        out[offset + 2] = (byte) (value >> 16);
        out[offset + 3] = (byte) (value >> 24);
    }
}
