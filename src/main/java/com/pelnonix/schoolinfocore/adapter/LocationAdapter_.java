/*
 * Fills the location adapter's content manager and context from a given context and sends UI and
 * item refreshes to the main thread. It can only be created through getInstance_, because the
 * constructor is private.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.LocationDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;

import java.util.List;


public final class LocationAdapter_
    extends LocationAdapter
{

    private Context context_;
    /**
     * Tied to the main looper, so posted refreshes run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private LocationAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static LocationAdapter_ getInstance_(Context context) {
        return new LocationAdapter_(context);
    }

    /**
     * Both fields are set again whenever rebind is called.
     */
    private void init_() {
        contentManager = ContentManager_.getInstance_(context_);
        context = context_;
    }

    /**
     * Stores the new context and rebuilds the content manager from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Always queued, so even a main-thread caller sees the base UI refresh run later, not at once.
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
     * Refresh runs on the main looper, where the list reads the items; at once when called
     * there.
     */
    public void refreshItems(final List<LocationDataNode> items) {
        // Only a caller already on the main looper runs the base refresh directly; others are
        // queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LocationAdapter_.super.refreshItems(items);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                LocationAdapter_.super.refreshItems(items);
            }
        });
    }

}
