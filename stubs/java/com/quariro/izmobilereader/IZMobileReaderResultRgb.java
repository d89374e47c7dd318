/*
 * Stand-in for the reader engine's image holder of the same name, which ships with the engine's
 * native library and cannot be had here. The engine fills it; the reader's Java reads it.
 */
package com.quariro.izmobilereader;

/**
 * An image the engine hands back: rgbDataLen bytes of rgbWidth x rgbHeight pixels (ARGB_8888 for
 * ID cards, an encoded JPEG for passports).
 */
public class IZMobileReaderResultRgb {
    public int rgbWidth;
    public int rgbHeight;
    public int rgbDataLen;
    public byte[] rgbData;
}
