/*
 * Stand-in for the reader engine's result holder of the same name, which ships with the engine's
 * native library and cannot be had here. The engine fills it; the reader's Java reads it.
 */
package com.quariro.izmobilereader;

import android.graphics.Rect;

import java.util.Vector;

/**
 * A recognition result: the document type (10-12 ID cards, 20 business card, 30 car
 * registration, 40/41 business registration, 50 passport, 60-64 other IDs), a validity code,
 * the fields, the guide and screen rects of a preview recognition, and the result image.
 */
public class IZMobileReaderResult extends IZMobileReaderResultRgb {
    public int type;
    public int valid;
    public Vector<IZMobileReaderResultField> fields = new Vector<>();
    public Rect guideRect;
    public Rect screenRect;

    /**
     * Overwrites the field texts (the results keep copies) and forgets them and the image (the
     * image holder keeps that array itself).
     */
    public void clear() {
        for (IZMobileReaderResultField f : fields) {
            if (f.text != null) java.util.Arrays.fill(f.text, (byte) 0);
        }
        fields.clear();
        rgbData = null;
        rgbDataLen = 0;
        rgbWidth = 0;
        rgbHeight = 0;
    }
}
