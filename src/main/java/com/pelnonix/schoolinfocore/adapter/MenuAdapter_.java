/*
 * Generated subclass that wires MenuAdapter. Construction stores the context, copies it into the
 * inherited context field, fetches the two service instances and then calls afterInject. rebind
 * repeats the same wiring for a new context.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;

import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

public final class MenuAdapter_
        extends MenuAdapter {

    private Context context_;

    private MenuAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MenuAdapter_ getInstance_(Context context) {
        return new MenuAdapter_(context);
    }

    private void init_() {
        context = context_;
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
