package com.valtarel.sdk.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Colours for a colorized notification from its picture: the background is the picture's average
 * colour, and the text colours are white or near-black, whichever reads on that background.
 */
public class ColorExtractor {

    private final int background;
    private final boolean darkBackground;

    public ColorExtractor(Context context, Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 16, 16, true);
        long r = 0, g = 0, b = 0;
        int n = small.getWidth() * small.getHeight();
        for (int x = 0; x < small.getWidth(); x++) {
            for (int y = 0; y < small.getHeight(); y++) {
                int p = small.getPixel(x, y);
                r += Color.red(p);
                g += Color.green(p);
                b += Color.blue(p);
            }
        }
        background = Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
        double luminance = (0.299 * Color.red(background) + 0.587 * Color.green(background)
                + 0.114 * Color.blue(background)) / 255;
        darkBackground = luminance < 0.5;
    }

    public int getBackgroundColor() {
        return background;
    }

    public int getPrimaryTextColor() {
        return darkBackground ? Color.WHITE : Color.rgb(0x21, 0x21, 0x21);
    }

    public int getTitleColor() {
        return getPrimaryTextColor();
    }

    /** The primary text colour at 70 % opacity. */
    public int getSecondaryTextColor() {
        return (getPrimaryTextColor() & 0x00FFFFFF) | 0xB3000000;
    }

    public int getContentTextColor() {
        return getSecondaryTextColor();
    }

    public int getBodyColor() {
        return getSecondaryTextColor();
    }
}
