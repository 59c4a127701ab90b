package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.SponsorDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public final class SponsorAdapter_
    extends SponsorAdapter
{

    /**
     * Bound to the main looper so that posted work always runs on the UI thread.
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
     * Posts notifyDataSetChanged to the main thread, because refreshItems runs in the background.
     */
    @Override
    public void refreshUI() {
        handler_.post(
            new Runnable() {

                @Override
                public void run() {
                    SponsorAdapter_.super.refreshUI();
                }

            });
    }

    /**
     * Runs the base refreshItems on a background executor. Throwables from it go to the default
     * uncaught handler instead of being lost.
     */
    @Override
    public void refreshItems(final List<SponsorDataNode> items) {
        BackgroundExecutor.execute(
            new BackgroundExecutor.Task("", 0, "") {


                @Override
                public void execute() {
                    try {
                        SponsorAdapter_.super.refreshItems(items);
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            });
    }

}
