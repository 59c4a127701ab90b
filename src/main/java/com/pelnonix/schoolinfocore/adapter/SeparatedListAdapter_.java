/*
 * Builds a SeparatedListAdapter bound to a Context: the constructor and rebind both store the
 * context, copy it into the inherited context field, and then call afterInject, so each rebind
 * runs that hook again.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;

public final class SeparatedListAdapter_
    extends SeparatedListAdapter
{

    private Context context_;

    private SeparatedListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static SeparatedListAdapter_ getInstance_(Context context) {
        return new SeparatedListAdapter_(context);
    }

    private void init_() {
        context = context_;
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
