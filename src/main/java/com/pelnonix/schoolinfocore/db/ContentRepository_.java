/*
 * Provides the one ContentRepository for the process and moves its cache writes off the caller's
 * thread. getInstance_ builds and wires the singleton on first use, and both
 * saveOrUpdateContentCache overloads queue the base write on a background executor and return at
 * once. Callers cannot tell when a write has landed or whether it failed.
 */
package com.pelnonix.schoolinfocore.db;

import android.content.Context;

import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContentRepository_
    extends ContentRepository
{

    private static ContentRepository_ instance_;
    private Context context_;

    private ContentRepository_(Context context) {
        context_ = context;
    }

    public static ContentRepository_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view notifier is set aside while the singleton is built and put back
            // afterwards, so the caller's notifier is left in place.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeping the application context lets the shared instance outlive the activity or
            // service that first asks for it.
            instance_ = new ContentRepository_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        organizationManager = OrganizationManager_.getInstance_(context_);
    }

    @Override
    public void saveOrUpdateContentCache(final ContentCacheType cacheType, final int orgId, final String json) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentRepository_.super.saveOrUpdateContentCache(cacheType, orgId, json);
                } catch (Throwable e) {
                    // A failed write goes to the default uncaught handler on the worker thread,
                    // after the caller has already returned.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void saveOrUpdateContentCache(final ContentCacheType cacheType, final String json) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentRepository_.super.saveOrUpdateContentCache(cacheType, json);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
