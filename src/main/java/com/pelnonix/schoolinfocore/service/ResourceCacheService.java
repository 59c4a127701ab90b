/*
 * Preloads images into Glide's disk cache, asking for each distinct URL at most once per service
 * instance. cacheResources passes the list through filterResources, which records new URLs in a
 * shared synchronized set. It then resolves relative paths and starts one preload per URL at the
 * given priority.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.UrlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean(scope = EBean.Scope.Singleton)
public class ResourceCacheService {

    @RootContext
    protected Context context;

    private final Set<String> allResourceSet = Collections.synchronizedSet(new HashSet<>());

    @UiThread
    public void cacheResources(List<String> resourceUrls, Priority priority) {

        if(resourceUrls == null) {
            return;
        }

        resourceUrls = filterResources(resourceUrls);

        for(String resourceUrl : resourceUrls) {

            if(StringUtils.isNullOrEmpty(resourceUrl)) {
                continue;
            }

            // "http" also matches "https"; anything else is treated as a relative path and
            // resolved by UrlUtils.getFileResourceUrl.
            String url = resourceUrl.startsWith("http") ? resourceUrl : UrlUtils.getFileResourceUrl(resourceUrl);

            DrawableRequestBuilder<String> requestBuilder = Glide.with(context.getApplicationContext())
                                                            .load(url)
                                                            .priority(priority)
                                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                            .skipMemoryCache(true)
                                                            .signature(new StringSignature(url))
                                                            .listener(new GlideLoggingListener<>());

            // With the memory cache skipped, the preload fills only the disk cache, and the
            // signature is the URL itself.
            requestBuilder.preload();
        }
    }

    private List<String> filterResources(List<String> resources) {

        List<String> filteredResources = new ArrayList<>();

        synchronized (allResourceSet) {

            for(String resourceUrl : resources) {
                // URLs are marked seen before any load starts, so a preload that fails is never
                // retried by later calls. A URL repeated within one list passes only the first
                // time, and null entries pass here but are skipped by the caller.
                if(!allResourceSet.contains(resourceUrl)) {
                    filteredResources.add(resourceUrl);
                    allResourceSet.add(resourceUrl);
                }
            }

            return filteredResources;
        }
    }
}
