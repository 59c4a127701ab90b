/*
 * Subclass of the portal selector adapter that takes all its services from a Context and moves
 * loading across threads. beginLoad runs the parent's load on a background executor, and
 * loadFinished delivers the parent's completion on the main thread. Instances come only from
 * getInstance_, and rebind points every dependency at a new Context.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.PortalOrganizationSelectorListItem;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.RestService_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public final class PortalOrganizationSelectorListItemAdapter_
    extends PortalOrganizationSelectorListItemAdapter
{
    private Context context_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private PortalOrganizationSelectorListItemAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static PortalOrganizationSelectorListItemAdapter_ getInstance_(Context context) {
        return new PortalOrganizationSelectorListItemAdapter_(context);
    }

    private void init_() {
        context = context_;
        // restClient and restService both come from RestService_.getInstance_ with the same
        // Context; restClient is an inherited field, while restService serves this adapter's own
        // search and browse calls.
        restClient = RestService_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
        restService = RestService_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void loadFinished(final List<PortalOrganizationSelectorListItem> items) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PortalOrganizationSelectorListItemAdapter_.super.loadFinished(items);
            }
        });
    }

    public void beginLoad() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PortalOrganizationSelectorListItemAdapter_.super.beginLoad();
                } catch (Throwable exception) {
                    // Errors thrown during the background load are passed to the process-wide
                    // default uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);

                }
            }
        });
    }

}
