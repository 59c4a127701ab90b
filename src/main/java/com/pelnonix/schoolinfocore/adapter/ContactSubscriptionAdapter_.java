/*
 * Subclass built for a Context by a static factory. init_ fills the inherited context and the
 * organization and REST service fields, and rebind does the same for a new Context. setAllEnabled
 * is always posted to the main looper, even from the main thread, so its loop and redraw run after
 * messages already queued there.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.RestService_;

public final class ContactSubscriptionAdapter_ extends ContactSubscriptionAdapter {


  private Handler handler_ = new Handler(Looper.getMainLooper());

  private Context context_;

  private ContactSubscriptionAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static ContactSubscriptionAdapter_ getInstance_(Context context) {
    return new ContactSubscriptionAdapter_(context);
  }

  private void init_() {
    context = context_;
    organizationManager = OrganizationManager_.getInstance_(context_);
    restService = RestService_.getInstance_(context_);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  @Override
  public void setAllEnabled(final boolean isEnabled) {
    handler_.post(new Runnable() {
        @Override
        public void run() {
          ContactSubscriptionAdapter_.super.setAllEnabled(isEnabled);
        }
      }
    );
  }
}
