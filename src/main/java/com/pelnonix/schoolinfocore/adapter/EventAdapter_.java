package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;

import java.util.List;


/**
 * Generated subclass wiring the content manager and context and moving refresh work off the
 * calling thread.
 */
public final class EventAdapter_
    extends EventAdapter
{

    private Context context_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private EventAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static EventAdapter_ getInstance_(Context context) {
        return new EventAdapter_(context);
    }

    private void init_() {
        contentManager = ContentManager_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Posting to the main looper keeps view updates on the UI thread whatever thread calls it.
     */
    public void refreshUI() {
        handler_.post(new Runnable() {


            public void run() {
                EventAdapter_ .super.refreshUI();
            }
        }
        );
    }

    /**
     * Items are refreshed on the main looper, where the list reads them; at once when called there.
     */
    public void refreshItems(final List<EventDataNode> items) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            EventAdapter_.super.refreshItems(items);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                EventAdapter_.super.refreshItems(items);
            }
        });
    }

}
