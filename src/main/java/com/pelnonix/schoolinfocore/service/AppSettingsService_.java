/*
 * Creates a new settings service on each call and wires its REST client, content repository and
 * organization manager from the given context; rebind wires them again from a new context.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.db.ContentRepository_;

public final class AppSettingsService_
    extends AppSettingsService
{

    private Context context_;

    private AppSettingsService_(Context context) {
        context_ = context;
        init_();
    }

    public static AppSettingsService_ getInstance_(Context context) {
        return new AppSettingsService_(context);
    }

    private void init_() {
        contentRestClient = ContentRestClient_.getInstance_(context_);
        contentRepository = ContentRepository_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
