/*
 * Binds a StateAdapter to a Context, along with REST service and OrganizationManager instances,
 * and splits loading across threads. beginLoad runs the base load as a BackgroundExecutor task.
 * loadFinished posts the base completion to the main looper through a Handler. rebind swaps the
 * context and fetches both services again.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.State;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.RestService_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public final class StateAdapter_
    extends StateAdapter
{

    private Handler handler_ = new Handler(Looper.getMainLooper());
    private Context context_;

    private StateAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static StateAdapter_ getInstance_(Context context) {
        return new StateAdapter_(context);
    }

    private void init_() {
        context = context_;
        restClient = RestService_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void loadFinished(final List<State> items) {
        // Whichever thread calls this, the base loadFinished runs on the main thread.
        handler_.post(
            new Runnable() {

                @Override
                public void run() {
                    StateAdapter_.super.loadFinished(items);
                }

            });
    }

    @Override
    public void beginLoad() {
        // The task has an empty id, no delay and an empty serial, so it is not chained behind
        // other tasks by serial.
        BackgroundExecutor.execute(
            new BackgroundExecutor.Task("", 0, "") {


                @Override
                public void execute() {
                    try {
                        StateAdapter_.super.beginLoad();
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
