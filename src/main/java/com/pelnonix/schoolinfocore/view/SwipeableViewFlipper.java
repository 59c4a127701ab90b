/*
 * A view flipper that runs each touch through a GestureDetectorCompat backed by a
 * SwipeGestureListener, so swipes reach whatever ISwipeListener is set through setSwipeListener.
 * Unlike SwipeableRelativeLayout, it has no switch to turn swipe detection off.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.pelnonix.schoolinfocore.gesture.SwipeGestureListener;

public class SwipeableViewFlipper extends ViewFlipper {

    private SwipeGestureListener swipeGestureListener;
    private GestureDetectorCompat gestureDetector;


    public SwipeGestureListener getSwipeGestureListener() {
        return swipeGestureListener;
    }

    public SwipeableViewFlipper(Context context) {
        super(context);
        init(context);
    }

    public SwipeableViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }
    public void setSwipeListener (SwipeGestureListener.ISwipeListener swipeListener) {
        this.swipeGestureListener.setSwipeListener(swipeListener);
    }

    private void init(Context context){
        this.swipeGestureListener = new SwipeGestureListener();
        gestureDetector = new GestureDetectorCompat(context, swipeGestureListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Events the detector handles stop here and are not passed to the displayed child; all
        // other events dispatch normally.
        return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }
}
