/*
 * Makes StudentBadgeAdapter instances; the constructor and rebind both pass through init_, which
 * copies the stored context into the base class field.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;

/**
 * Generated-style subclass that sets the root context; a new instance per call.
 */
public final class StudentBadgeAdapter_
    extends StudentBadgeAdapter
{
    private Context context_;

    private StudentBadgeAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static StudentBadgeAdapter_ getInstance_(Context context) {
        return new StudentBadgeAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
