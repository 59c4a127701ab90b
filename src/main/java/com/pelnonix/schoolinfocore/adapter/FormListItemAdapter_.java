package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.FormDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Generated subclass wiring the content manager and context and dispatching refreshes to the right
 * threads.
 */
public final class FormListItemAdapter_
    extends FormListItemAdapter
{

    private Context context_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private FormListItemAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static FormListItemAdapter_ getInstance_(Context context) {
        return new FormListItemAdapter_(context);
    }

    /**
     * The content manager is fetched for the current context and must exist before loadItems runs.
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
     * Posts to the main looper so the UI refresh runs on the UI thread.
     */
    public void refreshUI() {
        handler_.post(new Runnable() {


            public void run() {
                FormListItemAdapter_ .super.refreshUI();
            }
        }
        );
    }

    /**
     * Item refresh runs on a background executor; throwables go to the default uncaught exception
     * handler.
     */
    public void refreshItems(final List<FormDataNode> items) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    FormListItemAdapter_ .super.refreshItems(items);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
