/*
 * Subclass of OrganizationAdapter that sets the context, REST client and organization manager from
 * a Context, and moves work across threads. beginLoad runs the parent's load on a background
 * executor, and loadFinished hands the parent's completion step to the main thread. Instances come
 * only from getInstance_, and rebind re-resolves every dependency for a new Context.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.Organization;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.RestService_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public final class OrganizationAdapter_
    extends OrganizationAdapter
{
    private Context context_;
    /**
     * Bound to the main looper, so the posted completion runs on the UI thread whichever thread
     * calls loadFinished.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private OrganizationAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static OrganizationAdapter_ getInstance_(Context context) {
        return new OrganizationAdapter_(context);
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

    public void loadFinished(final List<Organization> items) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OrganizationAdapter_.super.loadFinished(items);
            }
        });
    }

    public void beginLoad() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    OrganizationAdapter_.super.beginLoad();
                } catch (Throwable exception) {
                    // A failure in the background load goes to the process-wide default handler
                    // instead of being lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);

                }
            }
        });
    }

}
