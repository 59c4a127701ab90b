/*
 * Moves each reload onto the main thread: every call is posted to a handler on the main looper and
 * runs there later, in the order it was posted.
 */
package com.pelnonix.schoolinfocore.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppReloadService_
    extends AppReloadService
{

    /**
     * The handler is bound to the main looper, not to the caller's looper, so posts made from a
     * background thread still reach the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private Context context_;

    private AppReloadService_(Context context) {
        context_ = context;
        init_();
    }

    public static AppReloadService_ getInstance_(Context context) {
        return new AppReloadService_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void reloadApp(final Activity activity) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AppReloadService_.super.reloadApp(activity);
            }
        });
    }

}
