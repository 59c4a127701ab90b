/*
 * Builds ShareDialogFactory instances by hand. init_ assigns the root context and an
 * OrganizationManager_, getInstance_ returns a new instance on every call, and rebind swaps in
 * another context and runs the same injection again.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.content.Context;

import com.pelnonix.schoolinfocore.service.OrganizationManager_;

public final class ShareDialogFactory_
    extends ShareDialogFactory
{

    private Context context_;

    private ShareDialogFactory_(Context context) {
        context_ = context;
        init_();
    }

    public static ShareDialogFactory_ getInstance_(Context context) {
        return new ShareDialogFactory_(context);
    }

    private void init_() {
        context = context_;
        organizationManager = OrganizationManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
