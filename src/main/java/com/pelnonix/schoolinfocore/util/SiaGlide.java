/*
 * Loads an image from a URL into an ImageView through Glide with one shared set of options. The
 * shorter overloads fill in defaults and all end in the six-argument load, with CENTER scale type
 * on, no success callback, and android_device_icon_86 as the failure image.
 */
package com.pelnonix.schoolinfocore.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.pelnonix.schoolinfocore.R;

public class SiaGlide {

    public static void load(Context context, final ImageView imageView, String url) {
        load(context, imageView, url, true, null);
    }

    public static void load(Context context, final ImageView imageView, String url, boolean centerScaleTypeOnPlaceholder) {
        load(context, imageView, url, centerScaleTypeOnPlaceholder, null);
    }

    public static void load(Context context, final ImageView imageView, String url, Runnable runOnImageLoadSuccess) {
        load(context, imageView, url, true, runOnImageLoadSuccess);
    }

    public static void load(Context context, final ImageView imageView, String url,
                            boolean centerScaleTypeOnPlaceholder, Runnable runOnImageLoadSuccess) {
        load(context, imageView, url, centerScaleTypeOnPlaceholder, runOnImageLoadSuccess, null);
    }

    public static void load(Context context, final ImageView imageView, String url,
                            boolean centerScaleTypeOnPlaceholder, final Runnable runOnImageLoadSuccess,
                            Integer failedImageResourceId) {

        // The scale type is set before the request, and nothing here resets it once the image
        // arrives.
        if (centerScaleTypeOnPlaceholder) {
            imageView.setScaleType(ImageView.ScaleType.CENTER);
        }

        if (failedImageResourceId == null) {
            failedImageResourceId = R.drawable.android_device_icon_86;
        }

        // A null or empty URL skips the network and shows the failure drawable directly, with no
        // placeholder and no callback.
        if (StringUtils.isNullOrEmpty(url)) {
            Glide.with(context)
                    .load((failedImageResourceId))
                    .fitCenter()
                    .dontAnimate()
                    .into(imageView);
        }
        else {
            // Caches both source and transformed images on disk, keeps memory caching on, and keys
            // the cache with the URL as signature; progress_animation shows while loading and the
            // failure drawable shows on error.
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .signature(new StringSignature(url))
                    .priority(Priority.HIGH)
                    .fitCenter()
                    .placeholder(R.drawable.progress_animation)
                    .error(failedImageResourceId)
                    .dontAnimate()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false lets Glide apply the error drawable itself.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Posting to the view's queue runs the callback on the UI thread after
                            // Glide has set the image, which Glide does only because this method
                            // returns false; it fires on every success, including cache hits.
                            if (runOnImageLoadSuccess != null) {
                                imageView.post(runOnImageLoadSuccess);
                            }
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }
}
