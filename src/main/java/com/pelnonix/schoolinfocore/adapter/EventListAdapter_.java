package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Generated subclass wiring the content manager and context; UI refreshes go to the main thread,
 * item refreshes to a background task.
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
     * Posting to the main looper is what lets background refreshes update views.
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
     * Runs the base refresh in the background; throwables reach the default uncaught exception
     * handler.
     */
    public void refreshItems(final List<EventDataNode> items) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    EventListAdapter_ .super.refreshItems(items);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
