/*
 * Generated subclass that injects NewsItemAdapter's services and routes its threaded methods. UI
 * work is posted to a main-looper Handler, and the alert download runs on BackgroundExecutor.
 * Construction and rebind set the context and fetch the content, REST, organization and
 * preferences instances.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.RestService_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public final class NewsItemAdapter_
        extends NewsItemAdapter {

    private Context context_;

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private NewsItemAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static NewsItemAdapter_ getInstance_(Context context) {
        return new NewsItemAdapter_(context);
    }

    private void init_() {
        context = context_;
        contentManager = ContentManager_.getInstance_(context_);
        restService = RestService_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
        preferencesManager = PreferencesManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Always posted, even from the main thread, so the refresh runs after the current message
     * rather than immediately.
     */
    @Override
    public void refreshUI() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                NewsItemAdapter_.super.refreshUI();
            }
        });
    }

    @Override
    public void downloadLatestAlertSettingsFinished() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                NewsItemAdapter_.super.downloadLatestAlertSettingsFinished();
            }
        });
    }

    /**
     * Unlike refreshUI, this runs inline when already on the main thread and is posted only from
     * other threads.
     */
    @Override
    public void refreshItems(final List<NewsDataNode> items) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            NewsItemAdapter_.super.refreshItems(items);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                NewsItemAdapter_.super.refreshItems(items);
            }
        });
    }

    /**
     * The parent's method runs on a background thread, and anything it throws is handed to the
     * default uncaught exception handler. On success it reaches the UI through the posted
     * downloadLatestAlertSettingsFinished override.
     */
    @Override
    public void downloadLatestAlertSettings() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    NewsItemAdapter_.super.downloadLatestAlertSettings();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
