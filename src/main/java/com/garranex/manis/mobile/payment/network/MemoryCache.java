package com.garranex.manis.mobile.payment.network;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmap cache keyed by URL whose capacity is measured in kilobytes, so eviction follows total
 * bitmap size rather than entry count.
 */
public class MemoryCache {
    private LruCache<String, Bitmap> cache;

    public MemoryCache() {
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;

        // Example: a 256 MB heap gives 262144 KB, so the cache holds about 32768 KB before
        // evicting least recently used bitmaps.
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Entry size in kilobytes, the same unit as cacheSize.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    /**
     * Keeps the first bitmap stored for a URL; a later put for the same key is ignored while the
     * earlier one is still cached.
     */
    public void putBitmap(String url, Bitmap bitmap) {
        if(getBitmap(url) == null){
            cache.put(url, bitmap);
        }
    }
}
