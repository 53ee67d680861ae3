/*
 * A singleton in-memory bitmap cache keyed by file path. It evicts the least recently used entries
 * once the total size passes an eighth of the VM's maximum heap. The limit and each bitmap's size
 * are both counted in kilobytes, so the two agree.
 */
package com.jalvera.siruiswift.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 缩略图内存缓存: 以文件路径为键
 */
public class LruCacheUtils {

    private static LruCacheUtils mInstance;
    private final LruCache<String, Bitmap> mMemoryCache;

    private LruCacheUtils() {
        // 使用最大可用内存的1/8作为缓存, 以KB计
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counted in KB to match the limit. A 100x100 ARGB_8888 bitmap is 40000 bytes and
                // counts as 39.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized LruCacheUtils getInstance() {
        if (mInstance == null) {
            mInstance = new LruCacheUtils();
        }
        return mInstance;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Null keys and null bitmaps are skipped, because LruCache rejects nulls.
        if (key == null || bitmap == null) {
            return;
        }
        mMemoryCache.put(key, bitmap);
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return key == null ? null : mMemoryCache.get(key);
    }
}
