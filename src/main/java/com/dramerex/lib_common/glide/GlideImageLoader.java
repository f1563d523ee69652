/*
 * Thin wrapper around Glide.with; callers chain load, placeholder, error and into on the returned
 * RequestManager.
 */
package com.dramerex.lib_common.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry point for image loads: the Glide request manager of the context.
 */
public final class GlideImageLoader {

    private GlideImageLoader() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
