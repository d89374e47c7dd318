package com.quariro.mobile.data;

import android.graphics.Rect;

/**
 * An area to be masked in a converted image.
 */
public class Masker {
    private final Rect mArea;

    public Masker(Rect area) {
        mArea = new Rect(area);
    }
}
