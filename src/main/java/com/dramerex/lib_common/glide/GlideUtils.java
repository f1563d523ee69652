/*
 * One-call image load through GlideImageLoader, with no placeholder or error image set.
 */
package com.dramerex.lib_common.glide;

import android.content.Context;
import android.widget.ImageView;

public final class GlideUtils {

    private GlideUtils() {
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        GlideImageLoader.with(context).load(url).into(imageView);
    }
}
