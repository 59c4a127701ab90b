/*
 * A relative layout that passes every touch to a SwipeGestureListener before its children see it,
 * unless setDisableSwipe(true) has been called. Callers attach their handler with
 * setSwipeListener, which forwards it to the listener built in init.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.pelnonix.schoolinfocore.gesture.SwipeGestureListener;

public class SwipeableRelativeLayout extends RelativeLayout {

    private SwipeGestureListener swipeGestureListener;
    private GestureDetector gestureDetector;
    private boolean disableSwipe;

    public void setDisableSwipe(boolean disableSwipe) {
        this.disableSwipe = disableSwipe;
    }

    public SwipeGestureListener getSwipeGestureListener() {
        return swipeGestureListener;
    }

    public void setSwipeListener (SwipeGestureListener.ISwipeListener swipeListener) {
        this.swipeGestureListener.setSwipeListener(swipeListener);
    }


    public SwipeableRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public SwipeableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public SwipeableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        // Being clickable lets the layout itself accept ACTION_DOWN when no child does, so the
        // rest of the gesture keeps arriving for the detector.
        this.setClickable(true);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.swipeGestureListener = new SwipeGestureListener();
        gestureDetector = new GestureDetector(context, swipeGestureListener);
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (disableSwipe){
            return super.dispatchTouchEvent(ev);
        }
        else {
            // When the detector reports an event as handled, the event is consumed here and never
            // reaches the children; otherwise dispatch goes ahead normally.
            return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
        }
    }
}
