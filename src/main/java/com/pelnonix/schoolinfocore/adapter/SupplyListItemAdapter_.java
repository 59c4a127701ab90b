/*
 * Binds a SupplyListItemAdapter to a Context, along with REST service, OrganizationManager and
 * PreferencesManager instances, and splits loading across threads. beginLoad runs the base load as
 * a BackgroundExecutor task. loadFinished posts the base completion to the main looper through a
 * Handler. rebind swaps the context and fetches all three services again.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.SupplyListItem;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.RestService_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public final class SupplyListItemAdapter_
    extends SupplyListItemAdapter
{

    private Handler handler_ = new Handler(Looper.getMainLooper());
    private Context context_;

    private SupplyListItemAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static SupplyListItemAdapter_ getInstance_(Context context) {
        return new SupplyListItemAdapter_(context);
    }

    private void init_() {
        context = context_;
        restClient = RestService_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
        // Must be set before any load, because beginLoadInternal reads checked ids from it before
        // fetching.
        preferencesManager = PreferencesManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void loadFinished(final List<SupplyListItem> items) {
        // Whichever thread calls this, the base loadFinished runs on the main thread.
        handler_.post(
            new Runnable() {

                @Override
                public void run() {
                    SupplyListItemAdapter_.super.loadFinished(items);
                }

            });
    }

    @Override
    public void beginLoad() {
        // The background task wraps the base load, so reloadCheckedIds and the REST fetch both run
        // off the main thread.
        BackgroundExecutor.execute(
            new BackgroundExecutor.Task("", 0, "") {


                @Override
                public void execute() {
                    try {
                        SupplyListItemAdapter_.super.beginLoad();
                    } catch (Throwable e) {
                        // Any Throwable from the load goes to the default uncaught-exception
                        // handler with the worker thread, rather than being lost inside the
                        // executor.
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            });
    }

}
