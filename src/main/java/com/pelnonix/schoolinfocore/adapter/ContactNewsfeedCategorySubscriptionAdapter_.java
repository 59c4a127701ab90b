/*
 * Builds ContactNewsfeedCategorySubscriptionAdapter instances: the private constructor stores the
 * given context and init_ copies it into the base class's context field; nothing else is wired
 * here.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;

/**
 * Generated-style subclass that sets the root context; a new instance per call.
 */
public final class ContactNewsfeedCategorySubscriptionAdapter_
    extends ContactNewsfeedCategorySubscriptionAdapter
{
    private Context context_;

    private ContactNewsfeedCategorySubscriptionAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ContactNewsfeedCategorySubscriptionAdapter_ getInstance_(Context context) {
        return new ContactNewsfeedCategorySubscriptionAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    /**
     * Replaces both the stored context and the inherited one with the given context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
