/*
 * Built only through getInstance_ with a Context, which sets the context and content manager
 * fields of the parent; rebind points both at a new Context.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.QuickLinkDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;

import java.util.List;


/**
 * Subclass of QuickLinkListItemAdapter that injects the content manager and runs refreshItems and
 * refreshUI on the main thread.
 */
public final class QuickLinkListItemAdapter_
    extends QuickLinkListItemAdapter
{
    private Context context_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private QuickLinkListItemAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static QuickLinkListItemAdapter_ getInstance_(Context context) {
        return new QuickLinkListItemAdapter_(context);
    }

    private void init_() {
        context = context_;
        contentManager = ContentManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Posted even from the main thread, so the parent's refreshUI always runs after the current
     * message has finished.
     */
    public void refreshUI() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                QuickLinkListItemAdapter_.super.refreshUI();
            }
        });
    }

    public void refreshItems(final List<QuickLinkDataNode> items) {
        // On the main thread the parent's refreshItems runs at once and is done before this call
        // returns; from any other thread it is queued on the main handler and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            QuickLinkListItemAdapter_.super.refreshItems(items);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                QuickLinkListItemAdapter_.super.refreshItems(items);
            }
        });
    }

}
