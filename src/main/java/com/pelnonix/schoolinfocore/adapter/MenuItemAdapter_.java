/*
 * Builds MenuItemAdapter instances tied to a context; init_ copies the stored context into the
 * base class field, and rebind does that again for a new one.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;

/**
 * Generated-style subclass that sets the root context; a new instance per call.
 */
public final class MenuItemAdapter_
    extends MenuItemAdapter
{
    private Context context_;

    private MenuItemAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MenuItemAdapter_ getInstance_(Context context) {
        return new MenuItemAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
