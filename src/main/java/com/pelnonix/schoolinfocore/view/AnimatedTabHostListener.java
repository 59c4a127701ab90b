/*
 * Slides tab content in and out whenever a TabHost switches tabs, picking the direction by
 * comparing the new tab index with the last one recorded. Each change first passes the tab id to
 * an optional wrapped listener. It then animates the incoming and outgoing content views, and
 * finally stores the new view and index for the next change.
 */
package com.pelnonix.schoolinfocore.view;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import com.pelnonix.schoolinfocore.R;

/**
 * Class to implement animated fragment change on bottom tabs
 *
 */
public class AnimatedTabHostListener implements TabHost.OnTabChangeListener {

  private final TabHost tabHost;

  private View previousView;
  /**
   * Left at Java's default of 0 rather than read from tabHost, so the first change is compared
   * against index 0; a first switch to tab 2 slides in from the right.
   */
  private int currentTab;

  private TabHost.OnTabChangeListener tabChangeListener;

  public AnimatedTabHostListener(TabHost tabHost) {
    this.tabHost = tabHost;
    this.previousView = tabHost.getCurrentView();
  }

  public AnimatedTabHostListener(TabHost tabHost, TabHost.OnTabChangeListener tabChangeListener) {
    this.tabHost = tabHost;
    this.previousView = tabHost.getCurrentView();
    this.tabChangeListener = tabChangeListener;
  }

  @Override
  public void onTabChanged(String tabId) {
    if (tabChangeListener != null) {
      tabChangeListener.onTabChanged(tabId);
    }
    View currentView = tabHost.getCurrentView();
    if (previousView != null && currentView != null) {
      // A higher index, for example going from tab 1 to tab 3, slides the new content in from the
      // right and the old out to the left; an equal or lower index takes the mirrored animations.
      if (tabHost.getCurrentTab() > currentTab){
        currentView.startAnimation(AnimationUtils.loadAnimation(tabHost.getContext(), R.anim.slide_in_right));
        previousView.startAnimation(AnimationUtils.loadAnimation(tabHost.getContext(), R.anim.slide_out_left));
      }else{
        currentView.startAnimation(AnimationUtils.loadAnimation(tabHost.getContext(), R.anim.slide_in_left));
        previousView.startAnimation(AnimationUtils.loadAnimation(tabHost.getContext(), R.anim.slide_out_right));
      }
    }
    // Updated even when a null view skipped the animation, so the next change compares against the
    // tab actually shown.
    previousView = currentView;
    currentTab = tabHost.getCurrentTab();
  }
}
