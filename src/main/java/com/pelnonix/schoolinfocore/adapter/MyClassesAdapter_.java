/*
 * Makes MyClassesAdapter instances; the constructor and rebind both pass through init_, which
 * copies the stored context into the base class field.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;

/**
 * Generated-style subclass that sets the root context; a new instance per call.
 */
public final class MyClassesAdapter_
    extends MyClassesAdapter
{
    private Context context_;

    private MyClassesAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MyClassesAdapter_ getInstance_(Context context) {
        return new MyClassesAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
