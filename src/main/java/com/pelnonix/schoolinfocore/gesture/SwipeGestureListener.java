/*
 * Turns a fling into one of four swipe callbacks. The finger's larger axis of travel picks
 * horizontal or vertical, and both the distance and the velocity along that axis must exceed 100
 * before the matching direction is reported. The transparent flag only decides whether the fling
 * is reported back as consumed.
 */
package com.pelnonix.schoolinfocore.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Both limits are compared with absolute values using a strict greater-than, so travel of
     * exactly 100 pixels or a velocity of exactly 100 pixels per second does not count.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private ISwipeListener swipeListener;
    /**
     * When true, the listener is still called but onFling returns false, so the fling is not
     * consumed.
     */
    private boolean transparent;

    public void setSwipeListener(ISwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Does not claim the down event.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        try {
            if (swipeListener == null)
                return false;

            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // Example: diffX -150 and diffY 40 choose the horizontal branch, and with velocityX
            // -300 onSwipeLeft fires. A tie where |diffX| equals |diffY| goes to the vertical
            // branch.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        swipeListener.onSwipeRight();
                    } else {
                        swipeListener.onSwipeLeft();
                    }
                    if (!transparent)
                        result = true;
                }
            } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                // Y grows downward on screen, so a positive diffY is a downward finger motion.
                if (diffY > 0) {
                    swipeListener.onSwipeDown();
                } else {
                    swipeListener.onSwipeUp();
                }
                if (!transparent)
                    result = true;
            }
        } catch (Exception exception) {
            // An exception thrown by a listener callback lands here before result is set, so the
            // method then returns false.
            exception.printStackTrace();
        }
        return result;
    }

    public interface ISwipeListener {
        void onSwipeRight();
        void onSwipeLeft();
        void onSwipeUp();
        void onSwipeDown();
    }
}
