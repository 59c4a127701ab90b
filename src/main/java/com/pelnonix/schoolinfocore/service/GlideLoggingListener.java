/*
 * Glide request listener that writes a warning with the failed model and its exception to the
 * Android log and takes no part in how Glide finishes either outcome.
 */
package com.pelnonix.schoolinfocore.service;

import android.util.Log;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Logs failed image loads; returns false so Glide still handles both outcomes itself.
 */
public class GlideLoggingListener<T, R> implements RequestListener<T, R> {

    private static final String TAG = "Glide";

    @Override
    public boolean onException(Exception e, T model, Target<R> target, boolean isFirstResource) {
        // The model is concatenated into the text, so a null model is logged as "null".
        Log.w(TAG, "Failed to load " + model, e);
        return false;
    }

    @Override
    public boolean onResourceReady(R resource, T model, Target<R> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
