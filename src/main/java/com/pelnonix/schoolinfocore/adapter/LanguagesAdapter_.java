/*
 * Sets the languages adapter's context from a given context and then loads the language list;
 * rebind repeats both with a new context.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;

public final class LanguagesAdapter_
    extends LanguagesAdapter
{

    private Context context_;

    private LanguagesAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static LanguagesAdapter_ getInstance_(Context context) {
        return new LanguagesAdapter_(context);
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
