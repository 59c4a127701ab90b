package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.LocationDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Generated subclass wiring the content manager and context and sending refreshes to the proper
 * threads.
 */
public final class LocationAdapter_
    extends LocationAdapter
{

    private Context context_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private LocationAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static LocationAdapter_ getInstance_(Context context) {
        return new LocationAdapter_(context);
    }

    /**
     * The content manager must be set before loadItems reads locations from it.
     */
    private void init_() {
        contentManager = ContentManager_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Posts the UI refresh to the main looper so it runs on the UI thread.
     */
    public void refreshUI() {
        handler_.post(new Runnable() {


            public void run() {
                LocationAdapter_ .super.refreshUI();
            }
        }
        );
    }

    /**
     * Refresh runs on a background executor; throwables go to the default uncaught exception
     * handler.
     */
    public void refreshItems(final List<LocationDataNode> items) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    LocationAdapter_ .super.refreshItems(items);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
