/*
 * Binds a SponsorAdapter to a Context and a ContentManager instance, and moves UI work onto the
 * main looper through one Handler. refreshUI always posts notifyDataSetChanged. refreshItems runs
 * at once on the main thread and is posted from any other thread. rebind swaps the context and
 * fetches the ContentManager again.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.SponsorDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;

import java.util.List;


public final class SponsorAdapter_
    extends SponsorAdapter
{

    /**
     * Created when the field is set, bound to the main looper, so the adapter can be constructed
     * on any thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private Context context_;

    private SponsorAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static SponsorAdapter_ getInstance_(Context context) {
        return new SponsorAdapter_(context);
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
     * Posts notifyDataSetChanged to the main thread, whatever thread calls it.
     */
    @Override
    public void refreshUI() {
        // Posted even on the main thread, so the notify always runs after the current message
        // finishes.
        handler_.post(
            new Runnable() {

                @Override
                public void run() {
                    SponsorAdapter_.super.refreshUI();
                }

            });
    }

    /**
     * Runs the base refreshItems on the main looper, where the list reads the items; at once when
     * called there.
     */
    @Override
    public void refreshItems(final List<SponsorDataNode> items) {
        // Running inline on the main thread means the lists are filled when this returns; the
        // notify still arrives later through refreshUI.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            SponsorAdapter_.super.refreshItems(items);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SponsorAdapter_.super.refreshItems(items);
            }
        });
    }

}
