/*
 * Injects ContentManager_ and runs checkContents through AndroidAnnotations' BackgroundExecutor
 * instead of on the calling thread. Each getInstance_ call builds a new instance, and rebind swaps
 * the context and resolves the dependency again.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public final class ContentCheckerService_
        extends ContentCheckerService {

    private Context context_;

    private ContentCheckerService_(Context context) {
        context_ = context;
        init_();
    }

    public static ContentCheckerService_ getInstance_(Context context) {
        return new ContentCheckerService_(context);
    }

    private void init_() {
        contentManager = ContentManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * @see com.pelnonix.schoolinfocore.service.ContentCheckerService#checkContents()
     */
    @Override
    public void checkContents() {
        // The task is queued and checkContents returns at once. Any Throwable from the work goes
        // to the default uncaught-exception handler rather than staying inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ContentCheckerService_.super.checkContents();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
