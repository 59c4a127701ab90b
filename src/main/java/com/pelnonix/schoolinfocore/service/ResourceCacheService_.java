/*
 * Keeps one lazily created ResourceCacheService on the application Context and makes
 * cacheResources post its work to the main thread.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Priority;

import java.util.List;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResourceCacheService_
    extends ResourceCacheService
{

    private static ResourceCacheService_ instance_;
    private Context context_;
    /**
     * Bound to the main looper, so posted work runs on the main thread whichever thread created
     * this object.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private ResourceCacheService_(Context context) {
        context_ = context;
    }

    public static ResourceCacheService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ResourceCacheService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

    @Override
    public void cacheResources(final List<String> resourceUrls, final Priority priority) {
        // Posting returns at once, even from a background thread; the filtering and preloads run
        // later, after work already queued on the main thread. The list is read at that later
        // time, so changes the caller makes before then are seen.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ResourceCacheService_.super.cacheResources(resourceUrls, priority);
            }

            }
        );
    }

}
