/*
 * Creates OkaloosaStudentsAdapter instances; the constructor and rebind store a context and init_
 * copies it into the base class field, which is the only wiring done.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;

/**
 * Generated-style subclass that sets the root context; a new instance per call.
 */
public final class OkaloosaStudentsAdapter_
    extends OkaloosaStudentsAdapter
{
    private Context context_;

    private OkaloosaStudentsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static OkaloosaStudentsAdapter_ getInstance_(Context context) {
        return new OkaloosaStudentsAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
