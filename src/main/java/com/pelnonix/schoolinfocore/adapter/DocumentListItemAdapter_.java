/*
 * Fills the document adapter's content manager and context fields from a given context, and moves
 * UI and item refreshes onto the main thread. Instances come only from getInstance_, because the
 * constructor is private.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.DocumentDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;

import java.util.List;


public final class DocumentListItemAdapter_
    extends DocumentListItemAdapter
{

    private Context context_;
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private DocumentListItemAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static DocumentListItemAdapter_ getInstance_(Context context) {
        return new DocumentListItemAdapter_(context);
    }

    /**
     * Content manager comes first; both fields are set again on each rebind.
     */
    private void init_() {
        contentManager = ContentManager_.getInstance_(context_);
        context = context_;
    }

    /**
     * Swaps the stored context and rewires the content manager from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Always posts, even from the main thread, so the base refresh runs later rather than at once.
     */
    public void refreshUI() {
        handler_.post(new Runnable() {


            public void run() {
                DocumentListItemAdapter_ .super.refreshUI();
            }
        }
        );
    }

    public void refreshItems(final List<DocumentDataNode> items) {
        // On the main thread the base refresh runs at once; from any other thread it is queued to
        // the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            DocumentListItemAdapter_.super.refreshItems(items);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                DocumentListItemAdapter_.super.refreshItems(items);
            }
        });
    }

}
