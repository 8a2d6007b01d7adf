/*
 * Configures Glide through the GlideModule hooks: it registers no components and replaces the disk
 * cache with one in the app's internal cache directory.
 */
package com.evrorex.edzter.utils;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;

public class CustomCachingGlideModule implements GlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        String cacheLocation = Environment.getDownloadCacheDirectory().getPath();

        // The size is in bytes, so 50000000 allows about 50 MB before older entries are evicted.
        int cacheSize = 50000000;

        builder.setDiskCache(
                new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(context, cacheSize)
        );
    }
}
