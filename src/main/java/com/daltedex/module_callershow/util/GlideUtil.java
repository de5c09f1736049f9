package com.daltedex.module_callershow.util;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.daltedex.module_callershow.CallerEntry;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Glide's disk cache, read without loading anything.
 */
public class GlideUtil {

    /**
     * The source file of url that Glide keeps (DiskCacheStrategy.SOURCE), or null. Glide keys a
     * source by its URL alone, which is what the key here writes.
     */
    public static File getCachedImageIfPresent(String url) {
        File dir = Glide.getPhotoCacheDir(CallerEntry.getAppContext());
        if (dir == null || url == null) {
            return null;
        }
        return DiskLruCacheWrapper.get(dir, DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE)
                .get(digest -> digest.update(url.getBytes(StandardCharsets.UTF_8)));
    }
}
