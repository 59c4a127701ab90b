/*
 * Generated wiring for GridMenuItemProvider that stores a context and fills in the injected
 * context and DeploymentConfiguration fields.
 */
package com.pelnonix.schoolinfocore.util;

import android.content.Context;

import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;

public final class GridMenuItemProvider_
    extends GridMenuItemProvider
{

    private Context context_;

    private GridMenuItemProvider_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Creates a new instance on each call, so nothing is shared between callers.
     */
    public static GridMenuItemProvider_ getInstance_(Context context) {
        return new GridMenuItemProvider_(context);
    }

    private void init_() {
        context = context_;
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(context_);
    }

    /**
     * Swaps in a new context and repeats the injection, which also refreshes
     * deploymentConfiguration.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
