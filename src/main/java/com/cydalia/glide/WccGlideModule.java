package com.cydalia.glide;

import android.content.Context;

import com.bumptech.glide.i;
import com.bumptech.glide.load.b.b.k;

public class WccGlideModule implements com.bumptech.glide.d.a_2 {

    @Override
    public final void a(Context context, i builder) {
        // The size argument is 100 * 1024 * 1024 = 104,857,600 bytes, stored under the name
        // "glide_cache".
        builder
                .a(new k(context, "glide_cache", 100 * 1024 * 1024));

        builder.a(com.bumptech.glide.load.a_2.PREFER_RGB_565);
    }
}
