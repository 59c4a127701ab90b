/*
 * Subclasses DateTimePickerDialogFactory and fills its inherited context field from the Context
 * given to getInstance_ or rebind. The value passes through context_ in init_.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.content.Context;

/**
 * Gives a new instance on every call and wires the context by hand.
 */
public final class DateTimePickerDialogFactory_
    extends DateTimePickerDialogFactory
{

    private Context context_;

    private DateTimePickerDialogFactory_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Never caches, so two calls with the same Context still give two separate factories.
     */
    public static DateTimePickerDialogFactory_ getInstance_(Context context) {
        return new DateTimePickerDialogFactory_(context);
    }

    private void init_() {
        context = context_;
    }

    /**
     * Replaces the context after creation. init_ must run again, or the inherited field keeps the
     * old Context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
