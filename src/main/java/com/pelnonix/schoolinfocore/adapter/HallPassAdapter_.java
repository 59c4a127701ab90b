/*
 * Builds HallPassAdapter instances tied to a context; init_ copies the stored context into the
 * base class field, and rebind repeats that for a new one.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;

/**
 * Generated-style subclass that sets the root context; a new instance per call.
 */
public final class HallPassAdapter_
    extends HallPassAdapter
{
    private Context context_;

    private HallPassAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static HallPassAdapter_ getInstance_(Context context) {
        return new HallPassAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
