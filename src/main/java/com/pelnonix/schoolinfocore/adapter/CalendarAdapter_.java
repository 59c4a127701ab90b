/*
 * Gives CalendarAdapter its context and content manager when it is built or rebound, and moves
 * refresh work to the main thread: refreshItems skips the queue when the caller is already on that
 * thread, while refreshUI goes through the queue on each call.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;

import java.util.List;


/**
 * Subclass of CalendarAdapter that injects the content manager and runs refreshItems and
 * refreshUI on the main thread.
 */
public final class CalendarAdapter_
    extends CalendarAdapter
{
    private Context context_;
    /**
     * Tied to the main looper, so posted runnables run on the main thread whichever thread built
     * the adapter.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private CalendarAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static CalendarAdapter_ getInstance_(Context context) {
        return new CalendarAdapter_(context);
    }

    private void init_() {
        // Sets the inherited fields; rebind runs this again so both match the new context.
        context = context_;
        contentManager = ContentManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void refreshUI() {
        // Queued on each call, even from the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CalendarAdapter_.super.refreshUI();
            }
        });
    }

    public void refreshItems(final List<DataNode> items) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            CalendarAdapter_.super.refreshItems(items);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                CalendarAdapter_.super.refreshItems(items);
            }
        });
    }

}
