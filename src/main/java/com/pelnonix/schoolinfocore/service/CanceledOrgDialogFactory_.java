/*
 * Wires CanceledOrgDialogFactory's dependencies and moves showDialog onto the main thread. Each
 * getInstance_ call builds a new instance, and rebind swaps the context and resolves the
 * dependencies again.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class CanceledOrgDialogFactory_
        extends CanceledOrgDialogFactory {

    private Context context_;

    private Handler handler_ = new Handler(Looper.getMainLooper());

    private CanceledOrgDialogFactory_(Context context) {
        context_ = context;
        init_();
    }

    public static CanceledOrgDialogFactory_ getInstance_(Context context) {
        return new CanceledOrgDialogFactory_(context);
    }

    private void init_() {
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * @see com.pelnonix.schoolinfocore.service.CanceledOrgDialogFactory#showDialog()
     */
    @Override
    public void showDialog() {
        // Posting always queues the dialog for a later pass of the main loop, even when called
        // from the main thread, so showDialogIfNeeded returns before the dialog is built.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                CanceledOrgDialogFactory_.super.showDialog();
            }
        });
    }

}
