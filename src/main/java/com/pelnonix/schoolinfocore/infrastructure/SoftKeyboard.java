/*
 * Turns global layout passes of one window into show and hide events on the default EventBus. The
 * constructor registers the listener on the root view's tree observer. Each onGlobalLayout
 * compares the visible frame with the root height and posts only when the computed state flips, so
 * repeated layouts in the same state post nothing. stopKeyboardListener detaches the listener, and
 * until it is called the observer keeps this object.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.pelnonix.schoolinfocore.event.SoftKeyboardHideEvent;
import com.pelnonix.schoolinfocore.event.SoftKeyboardShowEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Watches the layout of the given container and posts SoftKeyboardShowEvent or
 * SoftKeyboardHideEvent when the soft keyboard appears or goes away. The keyboard counts as shown
 * while it covers more than a quarter of the window's root view.
 */
public class SoftKeyboard implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View rootView;
    private final Rect visibleFrame = new Rect();
    /**
     * Starts false, so layouts with the keyboard already hidden post no hide event at first.
     */
    private boolean keyboardShown = false;

    public SoftKeyboard(ViewGroup layout) {
        rootView = layout.getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        int rootHeight = rootView.getHeight();
        // A root not yet measured has height 0. Returning early keeps the last state until a real
        // layout arrives.
        if (rootHeight == 0) {
            return;
        }
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        // The keyboard pushes the bottom of the visible frame up; an empty frame tells nothing.
        boolean shown = !visibleFrame.isEmpty() && rootHeight - visibleFrame.bottom > rootHeight / 4;
        // With a root height of 2000 the threshold is 500. A visible bottom of 1200 leaves 800
        // covered and counts as shown; a bottom of 1900 leaves 100 and counts as hidden.
        if (shown != keyboardShown) {
            keyboardShown = shown;
            EventBus.getDefault().post(shown ? new SoftKeyboardShowEvent() : new SoftKeyboardHideEvent());
        }
    }

    public void stopKeyboardListener() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
