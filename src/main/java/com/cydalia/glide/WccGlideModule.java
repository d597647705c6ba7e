/*
 * Configures Glide for the whole app: applyOptions sets a disk cache in the app's internal cache
 * directory and makes images decode as RGB_565 by default, while registerComponents registers
 * nothing.
 */
package com.cydalia.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.request.RequestOptions;

public class WccGlideModule implements com.bumptech.glide.module.GlideModule {

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // The size is 100 * 1024 * 1024 = 104,857,600 bytes, stored under the "glide_cache" folder
        // name.
        builder
                .setDiskCache(new InternalCacheDiskCacheFactory(context, "glide_cache", 100 * 1024 * 1024));

        // RGB_565 needs 2 bytes per pixel instead of ARGB_8888's 4, so a 100×100 image takes
        // 20,000 bytes rather than 40,000.
        builder.setDefaultRequestOptions(RequestOptions.formatOf(DecodeFormat.PREFER_RGB_565));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
