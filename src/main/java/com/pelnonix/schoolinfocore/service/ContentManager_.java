/*
 * Keeps one ContentManager for the whole process and moves every content-cache save off the
 * caller's thread. Each save override queues a task on the background executor and returns at
 * once. The task later runs the base save with the same response, so a caller can neither wait for
 * the write to finish nor catch its exception.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.google.gson.JsonElement;
import com.pelnonix.schoolinfocore.db.ContentRepository_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated singleton; the save methods run as background tasks.
 */
public final class ContentManager_
    extends ContentManager
{

    /**
     * Set on the first getInstance_ call and never cleared, so the contexts passed in on later
     * calls are ignored.
     */
    private static ContentManager_ instance_;
    private Context context_;

    private ContentManager_(Context context) {
        context_ = context;
    }

    public static ContentManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The global view notifier is set to null while the bean is built, so building it does
            // not register with whatever view is being set up at that moment; the old notifier is
            // put back right afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context, so the singleton does not hold on to the activity
            // that first asked for it.
            instance_ = new ContentManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Runs after construction, with context_ already set, so every collaborator is made from the
     * application context.
     */
    private void init_() {
        // Fills the base class's context field with the application context.
        context = context_;
        contentRestClient = ContentRestClient_.getInstance_(context_);
        resourceCacheService = ResourceCacheService_.getInstance_(context_);
        contentRepository = ContentRepository_.getInstance_(context_);
        networkCheckerService = NetworkCheckerService_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
    }

    /**
     * The response is captured as final for the task, and the cache write happens later on a
     * background thread.
     */
    @Override
    protected void saveOrUpdateContactContentCache(final JsonElement response) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                // A Throwable from the base save is handed to the default uncaught-exception
                // handler, the same place an exception that escapes a plain thread goes.
                try {
                    ContentManager_.super.saveOrUpdateContactContentCache(response);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Quick links are saved the same way: the save is queued, and the call returns before anything
     * is written.
     */
    @Override
    protected void saveOrUpdateQuickLinkContentCache(final JsonElement response) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentManager_.super.saveOrUpdateQuickLinkContentCache(response);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The caller gets control back at once, so reading the documents cache right afterwards may
     * still return the old entry.
     */
    @Override
    protected void saveOrUpdateDocumentContentCache(final JsonElement response) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentManager_.super.saveOrUpdateDocumentContentCache(response);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The task reads the response later, so the caller must not change the response object after
     * this call.
     */
    @Override
    protected void saveOrUpdateAppStoreLinksContentCache(final JsonElement response) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentManager_.super.saveOrUpdateAppStoreLinksContentCache(response);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Each call queues one task, so two calls in a row queue two writes of the pictures cache.
     */
    @Override
    protected void saveOrUpdatePicturesContentCache(final JsonElement response) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentManager_.super.saveOrUpdatePicturesContentCache(response);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Forms are saved through the same wrapper, and their errors reach the default handler, not
     * the caller.
     */
    @Override
    protected void saveOrUpdateFormsContentCache(final JsonElement response) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentManager_.super.saveOrUpdateFormsContentCache(response);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The base sponsors save runs unchanged inside the task; only the thread it runs on differs.
     */
    @Override
    protected void saveOrUpdateSponsorsContentCache(final JsonElement response) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentManager_.super.saveOrUpdateSponsorsContentCache(response);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Nothing is returned, so the only way to see that the calendars write has finished is to read
     * the cache.
     */
    @Override
    protected void saveOrUpdateCalendarsContentCache(final JsonElement response) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentManager_.super.saveOrUpdateCalendarsContentCache(response);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Locations are queued like the rest, with the response passed through as it was given.
     */
    @Override
    protected void saveOrUpdateLocationsContentCache(final JsonElement response) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentManager_.super.saveOrUpdateLocationsContentCache(response);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Info pages use the same background wrapper as every other content type here.
     */
    @Override
    protected void saveOrUpdateInfoPagesContentCache(final JsonElement response) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentManager_.super.saveOrUpdateInfoPagesContentCache(response);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Newsfeed slides are saved off the caller's thread, so a caller on the UI thread is not
     * blocked by the write.
     */
    @Override
    protected void saveOrUpdateNewsfeedSlideContentCache(final JsonElement response) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentManager_.super.saveOrUpdateNewsfeedSlideContentCache(response);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * News items follow the same queue-and-return pattern.
     */
    @Override
    protected void saveOrUpdateNewsContentCache(final JsonElement response) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentManager_.super.saveOrUpdateNewsContentCache(response);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * This is the last save wrapper; a Throwable raised in the AbDays save is reported the same
     * way as in the others.
     */
    @Override
    protected void saveOrUpdateAbDaysContentCache(final JsonElement response) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentManager_.super.saveOrUpdateAbDaysContentCache(response);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
