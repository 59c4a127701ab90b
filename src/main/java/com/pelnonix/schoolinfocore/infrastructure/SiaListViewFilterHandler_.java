/*
 * Builds SiaListViewFilterHandler instances by hand with an OrganizationManager_. It makes
 * refreshAdapterFilter run on the main thread by posting it through a Handler on the main looper.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.service.OrganizationManager_;

public final class SiaListViewFilterHandler_
        extends SiaListViewFilterHandler
{

    private Context context_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private SiaListViewFilterHandler_(Context context) {
        context_ = context;
        init_();
    }

    public static SiaListViewFilterHandler_ getInstance_(Context context) {
        return new SiaListViewFilterHandler_(context);
    }

    private void init_() {
        organizationManager = OrganizationManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void refreshAdapterFilter(final String newText) {
        // Every call is posted, even from the main thread, so the refresh runs on a later loop
        // pass rather than inline. This is how the Timer thread's remote refresh reaches the
        // adapter and ListView on the UI thread.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                SiaListViewFilterHandler_.super.refreshAdapterFilter(newText);
            }

        });
    }

}
