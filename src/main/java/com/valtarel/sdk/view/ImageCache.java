/*
 * Keeps Volley's decoded bitmaps in memory by URL and drops the least recently used once their
 * total size passes the limit.
 */
package com.valtarel.sdk.view;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache for one Volley ImageLoader, holding its decoded bitmaps up to 4 MB.
 */
public class ImageCache implements ImageLoader.ImageCache {

    /**
     * Sizes are counted in bytes, so the limit is 4,194,304 bytes. One 1000x1000 ARGB_8888 bitmap
     * takes 4,000,000 bytes.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
