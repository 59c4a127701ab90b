package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;

import java.util.List;


/**
 * Generated subclass wiring the content manager and context; UI and item refreshes go to the main
 * thread.
 */
public final class EventListAdapter_
    extends EventListAdapter
{

    private Context context_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private EventListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static EventListAdapter_ getInstance_(Context context) {
        return new EventListAdapter_(context);
    }

    /**
     * Sets the content manager before the context so loading code can use both.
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
     * Posting to the main looper is what lets refreshes from any thread update views.
     */
    public void refreshUI() {
        handler_.post(new Runnable() {


            public void run() {
                EventListAdapter_ .super.refreshUI();
            }
        }
        );
    }

    /**
     * Runs the base refresh on the main looper, where the list reads the items; at once when
     * called there.
     */
    public void refreshItems(final List<EventDataNode> items) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            EventListAdapter_.super.refreshItems(items);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                EventListAdapter_.super.refreshItems(items);
            }
        });
    }

}
