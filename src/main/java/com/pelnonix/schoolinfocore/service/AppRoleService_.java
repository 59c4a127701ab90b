/*
 * Creates a new role service on each call and fills its two collaborators from the given context.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

public final class AppRoleService_
    extends AppRoleService
{

    private Context context_;

    private AppRoleService_(Context context) {
        context_ = context;
        init_();
    }

    public static AppRoleService_ getInstance_(Context context) {
        return new AppRoleService_(context);
    }

    private void init_() {
        restService = RestService_.getInstance_(context_);
        preferencesManager = PreferencesManager_.getInstance_(context_);
    }

    /**
     * Sets both collaborators again from their getInstance_ methods, using the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
