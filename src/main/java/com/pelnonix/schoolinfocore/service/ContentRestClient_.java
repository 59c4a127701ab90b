/*
 * Makes a new ContentRestClient on every getInstance_ call, wired with the REST service and
 * organization manager from the given context, and turns each revision check into a background
 * task. A check call queues the base check with its revision and returns at once, so nothing a
 * check produces reaches the caller directly. Any Throwable a check raises goes to the default
 * uncaught-exception handler.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Generated subclass; a new instance per injection, with each check run as a background task.
 */
public final class ContentRestClient_
    extends ContentRestClient
{

    /**
     * Used only to wire the collaborators in init_ and rebind.
     */
    private Context context_;

    private ContentRestClient_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * No instance is shared: two callers get two clients, each with collaborators fetched from
     * their getInstance_ methods.
     */
    public static ContentRestClient_ getInstance_(Context context) {
        return new ContentRestClient_(context);
    }

    private void init_() {
        restService = RestService_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
    }

    /**
     * Reassigns the context and fetches both collaborators again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * The revision is captured as final for the task, and the base check runs later on a
     * background thread with that same value.
     */
    @Override
    public void checkContacts(final String revision) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                // Catching Throwable lets errors as well as exceptions reach the default handler.
                try {
                    ContentRestClient_.super.checkContacts(revision);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The quick-links check is queued and the call returns at once, like every check here.
     */
    @Override
    public void checkQuickLinks(final String revision) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentRestClient_.super.checkQuickLinks(revision);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Documents are checked the same way, and this call tells the caller nothing about the
     * outcome.
     */
    @Override
    public void checkDocuments(final String revision) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentRestClient_.super.checkDocuments(revision);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Each call makes a new task, so repeated calls queue repeated app-store-link checks.
     */
    @Override
    public void checkAppStoreLinks(final String revision) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentRestClient_.super.checkAppStoreLinks(revision);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Pictures follow the same queue-and-return pattern.
     */
    @Override
    public void checkPictures(final String revision) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentRestClient_.super.checkPictures(revision);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The base forms check runs unchanged, only on another thread.
     */
    @Override
    public void checkForms(final String revision) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentRestClient_.super.checkForms(revision);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Sponsors are checked through the same background wrapper.
     */
    @Override
    public void checkSponsors(final String revision) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentRestClient_.super.checkSponsors(revision);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The call does not block, so calendars can be checked from the UI thread.
     */
    @Override
    public void checkCalendars(final String revision) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentRestClient_.super.checkCalendars(revision);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The revision passes through as it was given, null included.
     */
    @Override
    public void checkLocations(final String revision) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentRestClient_.super.checkLocations(revision);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Info pages are checked like the rest, and their failures go to the default handler.
     */
    @Override
    public void checkInfoPages(final String revision) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentRestClient_.super.checkInfoPages(revision);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Each call queues one task and returns before any request for newsfeed slides is made.
     */
    @Override
    public void checkNewsfeedSlides(final String revision) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentRestClient_.super.checkNewsfeedSlides(revision);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * News is checked through the same wrapper.
     */
    @Override
    public void checkNews(final String revision) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentRestClient_.super.checkNews(revision);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * This is the last check wrapper; the AbDays check is queued the same way as all those above.
     */
    @Override
    public void checkAbDays(final String revision) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentRestClient_.super.checkAbDays(revision);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
