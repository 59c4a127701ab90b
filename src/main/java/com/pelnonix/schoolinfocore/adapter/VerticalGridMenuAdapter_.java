/*
 * Supplies a VerticalGridMenuAdapter wired to a context: the stored context is copied into the
 * inherited field and an OrganizationManager_ and GridMenuItemProvider_ are fetched for that
 * context.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;

import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.util.GridMenuItemProvider_;

public final class VerticalGridMenuAdapter_
        extends VerticalGridMenuAdapter {

    private Context context_;

    private VerticalGridMenuAdapter_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a fresh adapter on each call, so callers do not share one instance.
     */
    public static VerticalGridMenuAdapter_ getInstance_(Context context) {
        return new VerticalGridMenuAdapter_(context);
    }

    private void init_() {
        context = context_;
        organizationManager = OrganizationManager_.getInstance_(context_);
        gridMenuItemProvider = GridMenuItemProvider_.getInstance_(context_);
    }

    /**
     * Swaps the context and reruns init_, so both dependencies are fetched again for the new
     * context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
