/*
 * Binds a SupplyListAdapter to a Context, along with OrganizationManager and REST service
 * instances, and splits loading across threads. beginLoad runs the base load as a
 * BackgroundExecutor task. loadFinished posts the base completion to the main looper through a
 * Handler. rebind swaps the context and fetches both services again.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.SupplyList;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.RestService_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public final class SupplyListAdapter_
    extends SupplyListAdapter
{

    private Handler handler_ = new Handler(Looper.getMainLooper());
    private Context context_;

    private SupplyListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static SupplyListAdapter_ getInstance_(Context context) {
        return new SupplyListAdapter_(context);
    }

    private void init_() {
        context = context_;
        organizationManager = OrganizationManager_.getInstance_(context_);
        restClient = RestService_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void loadFinished(final List<SupplyList> items) {
        // Whichever thread calls this, the base loadFinished runs on the main thread.
        handler_.post(
            new Runnable() {

                @Override
                public void run() {
                    SupplyListAdapter_.super.loadFinished(items);
                }

            });
    }

    @Override
    public void beginLoad() {
        // Empty id, zero delay and empty serial: the task runs on its own rather than queued
        // behind a serial.
        BackgroundExecutor.execute(
            new BackgroundExecutor.Task("", 0, "") {


                @Override
                public void execute() {
                    try {
                        SupplyListAdapter_.super.beginLoad();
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
