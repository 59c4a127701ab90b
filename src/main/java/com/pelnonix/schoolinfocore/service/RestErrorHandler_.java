/*
 * Singleton subclass of RestErrorHandler, built lazily on the application context; it has nothing
 * to inject.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RestErrorHandler_
    extends RestErrorHandler
{

    private static RestErrorHandler_ instance_;
    private Context context_;

    private RestErrorHandler_(Context context) {
        context_ = context;
    }

    public static RestErrorHandler_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Only the application context is kept, so no Activity is held by the singleton.
            instance_ = new RestErrorHandler_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Empty because RestErrorHandler declares no beans or preferences to fill.
     */
    private void init_() {
    }

}
