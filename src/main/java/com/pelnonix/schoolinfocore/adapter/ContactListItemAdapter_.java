/*
 * Makes the contact list adapter's UI updates run on the main thread. A static factory builds an
 * instance for a Context and supplies the ContentManager. refreshUI is always posted to the main
 * looper. refreshItems runs inline when the caller is already on the main looper and is posted to
 * it otherwise.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.ContactDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;

import java.util.List;


public final class ContactListItemAdapter_ extends ContactListItemAdapter {
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private Context context_;

    private ContactListItemAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ContactListItemAdapter_ getInstance_(Context context) {
        return new ContactListItemAdapter_(context);
    }

    /**
     * Copies the Context into the inherited field and looks up the ContentManager for it; rebind
     * repeats this when the adapter moves to a new Context.
     */
    private void init_() {
        context = context_;
        contentManager = ContentManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void refreshUI() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ContactListItemAdapter_.super.refreshUI();
            }
        });
    }

    @Override
    public void refreshItems(List< ContactDataNode >  items) {
        // On the main thread the items are applied at once rather than after messages already
        // queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ContactListItemAdapter_.super.refreshItems(items);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ContactListItemAdapter_.super.refreshItems(items);
            }
        });
    }
}
