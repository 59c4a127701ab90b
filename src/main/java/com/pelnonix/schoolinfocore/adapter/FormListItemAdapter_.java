/*
 * Wires the form adapter's content manager and context from a given context, and routes UI and
 * item refreshes through a handler on the main looper. The constructor is private, so getInstance_
 * is the only way to create one.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.FormDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;

import java.util.List;


public final class FormListItemAdapter_
    extends FormListItemAdapter
{

    private Context context_;
    /**
     * Created on the main looper, so everything posted to it runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private FormListItemAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static FormListItemAdapter_ getInstance_(Context context) {
        return new FormListItemAdapter_(context);
    }

    /**
     * Sets the content manager before the context; rebind calls this again.
     */
    private void init_() {
        contentManager = ContentManager_.getInstance_(context_);
        context = context_;
    }

    /**
     * Replaces the context and rebuilds the content manager from the new one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Posts even when already on the main thread, so the base UI refresh is always deferred to a
     * later turn of the looper.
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
     * Item refresh runs on the main looper, where the list reads the items; at once when called
     * there.
     */
    public void refreshItems(final List<FormDataNode> items) {
        // Compares loopers to tell whether the caller is on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            FormListItemAdapter_.super.refreshItems(items);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                FormListItemAdapter_.super.refreshItems(items);
            }
        });
    }

}
