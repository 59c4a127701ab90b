package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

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
     * Posting to the main looper keeps view updates on the UI thread even when called from the
     * background task.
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
     * Items are refreshed on a background executor; any throwable goes to the default uncaught
     * exception handler.
     */
    public void refreshItems(final List<EventDataNode> items) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    EventAdapter_ .super.refreshItems(items);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
