/*
 * Provides NewsfeedSliderHeader with its services, view references and arrow click handling. Each
 * constructor calls init_, which fetches the network checker, organization manager and resource
 * cache singletons while this instance's notifier is installed. onFinishInflate inflates
 * newsfeed_slider_header once and fires the notifier. onViewChanged then assigns the six view
 * fields and sends holder clicks to onLeftArrowClick and onRightArrowClick. bind reads these
 * fields, so it must run after inflation.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.ResourceCacheService_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsfeedSliderHeader_
  extends NewsfeedSliderHeader
  implements HasViews, OnViewChangedListener
{

  /**
   * Set on the first onFinishInflate so a second call skips inflation and notification and only
   * reaches the superclass.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public NewsfeedSliderHeader_(Context context) {
    super(context);
    init_();
  }

  public NewsfeedSliderHeader_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public NewsfeedSliderHeader_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  /**
   * Each build overload pairs with one constructor and calls onFinishInflate itself, because a
   * view made in code gets no inflation callback.
   */
  public static NewsfeedSliderHeader build(Context context) {
    NewsfeedSliderHeader_ instance = new NewsfeedSliderHeader_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.newsfeed_slider_header, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  /**
   * Runs after the superclass init has created the gesture detector, so the services exist before
   * inflation but the views do not yet.
   */
  private void init_() {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    networkCheckerService = NetworkCheckerService_.getInstance_(getContext());
    organizationManager = OrganizationManager_.getInstance_(getContext());
    resourceCacheService = ResourceCacheService_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static NewsfeedSliderHeader build(Context context, AttributeSet attrs) {
    NewsfeedSliderHeader_ instance = new NewsfeedSliderHeader_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static NewsfeedSliderHeader build(Context context, AttributeSet attrs, int defStyleAttr) {
    NewsfeedSliderHeader_ instance = new NewsfeedSliderHeader_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Any id missing from the layout leaves its field null.
    sliderImage = ((ImageView) hasViews.findViewById(R.id.sliderImage));
    sliderTextContainer = ((LinearLayout) hasViews.findViewById(R.id.sliderTextContainer));
    loadingSpinner = ((ProgressBar) hasViews.findViewById(R.id.sliderLoadingSpinner));
    rightArrow = ((ImageButton) hasViews.findViewById(R.id.headerRightArrow));
    leftArrow = ((ImageButton) hasViews.findViewById(R.id.headerLeftArrow));
    sliderText = ((ScrollTextView) hasViews.findViewById(R.id.sliderText));
    {
      // Listeners go on the holder views rather than the arrow buttons; a missing holder gets no
      // listener.
      View view = hasViews.findViewById(R.id.headerLeftArrowHolder);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            NewsfeedSliderHeader_.this.onLeftArrowClick();
          }

        }
        );
      }
    }
    {
      View view = hasViews.findViewById(R.id.headerRightArrowHolder);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            NewsfeedSliderHeader_.this.onRightArrowClick();
          }

        }
        );
      }
    }
  }

}
