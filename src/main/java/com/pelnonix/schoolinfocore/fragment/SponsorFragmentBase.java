/*
 * Base fragment that shows a random sponsor banner and hides it while the soft keyboard is up. It
 * registers on the default EventBus in onAttach and unregisters in onDestroy. The keyboard show
 * and hide events toggle the banner through setSponsorVisibility, which runs on the UI thread. A
 * SoftKeyboard watcher on the activity's container layout is created on resume and stopped on
 * destroy.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.SoftKeyboardHideEvent;
import com.pelnonix.schoolinfocore.event.SoftKeyboardShowEvent;
import com.pelnonix.schoolinfocore.infrastructure.SoftKeyboard;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_generic_list)
public class SponsorFragmentBase extends ContentFragmentBase {

  @Bean
  protected OrganizationManager organizationManager;

  @ViewById
  protected RandomSponsorBannerView randomSponsorBannerView;

  /**
   * Null until setupSoftKeyboard succeeds. It stays null if that lookup or construction throws.
   */
  private SoftKeyboard softKeyboard;

  @UiThread
  public void setupSoftKeyboard() {
    // Created once; later resumes reuse the same watcher.
    if (softKeyboard == null) {
      try {
        FrameLayout layout = (FrameLayout)mainActivity.findViewById(R.id.container);
        softKeyboard = new SoftKeyboard(layout);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @UiThread
  protected void setSponsorVisibility(boolean show) {
    if (randomSponsorBannerView != null) {
      // With no sponsor loaded, the banner stays hidden whatever show asks for.
      if (randomSponsorBannerView.getSponsor() == null) {
        randomSponsorBannerView.setVisibility(View.GONE);
      } else {
        randomSponsorBannerView.setVisibility(show ? View.VISIBLE : View.GONE);
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    setupSoftKeyboard();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // Registration on attach is paired with the unregister in onDestroy.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (softKeyboard != null) {
      // Stops the keyboard watcher only if it was ever created.
      softKeyboard.stopKeyboardListener();
    }
    EventBus.getDefault().unregister(this);
  }

  @Subscribe
  public void onSoftKeyboardHide(SoftKeyboardHideEvent event) {
    // When the keyboard hides, the banner comes back, subject to a sponsor being present.
    setSponsorVisibility(true);
  }

  @Subscribe
  public void onSoftKeyboardShow(SoftKeyboardShowEvent event) {
    setSponsorVisibility(false);
  }
}
