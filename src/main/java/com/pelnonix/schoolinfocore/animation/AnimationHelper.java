package com.pelnonix.schoolinfocore.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class AnimationHelper {

    private static final int DEFAULT_DURATION = 200;

    /**
     * Use to animate the expansion of the passed in view.
     */
    public static void expand(final View view, Integer targetHeight) {
        expand(view, targetHeight, null);
    }

    /**
     * Use to animate the expansion of the passed in view.
     */
    public static void expand(final View view, Integer targetHeight, final Runnable onAnimationEnd) {
        expand(view, targetHeight, onAnimationEnd, null);
    }

    /**
     * Use to animate the expansion of the passed in view.
     */
    public static void expand(final View view, Integer targetHeight, final Runnable onAnimationEnd, Integer duration) {
        if(targetHeight == null) {
            // With no target height given, the view is measured at its parent's width to find its
            // natural height.
            view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            targetHeight = view.getMeasuredHeight();
        }
        // Height is set to zero before the view becomes visible, so the first frame does not show
        // the view at full size.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);

        final int animTargetHeight = targetHeight;
        Animation animation = new Animation() {
            @Override
            public boolean willChangeBounds() {
                return true;
            }

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Grows linearly with interpolated time: with a target of 300 and time 0.5 the
                // height is 150.
                view.getLayoutParams().height = (int) (animTargetHeight * interpolatedTime);
                view.requestLayout();
            }
        };

        animation.setDuration(duration == null ? DEFAULT_DURATION : duration);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if(onAnimationEnd != null) onAnimationEnd.run();
            }
        });

        view.startAnimation(animation);
    }

    /**
     * Use to animate the collapse of the passed in view.
     */
    public static void collapse(final View view) {
        collapse(view, null);
    }

    /**
     * Use to animate the collapse of the passed in view.
     */
    public static void collapse(final View view, final Runnable onAnimationEnd) {
        collapse(view, onAnimationEnd, null);
    }

    /**
     * Use to animate the collapse of the passed in view.
     */
    public static void collapse(final View view, final Runnable onAnimationEnd, Integer duration) {
        // Taken once at the start, so every frame shrinks from the same base; the view must have
        // been measured before this call.
        final int initialHeight = view.getMeasuredHeight();

        Animation animation = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the view is hidden rather than set to height zero; its layout height
                // is left at the last frame's value, so expand must reset it to zero first.
                if(interpolatedTime == 1){
                    view.setVisibility(View.GONE);
                }else{
                    // With a start height of 200 and time 0.25 this gives 200 - 50 = 150.
                    view.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(duration == null ? DEFAULT_DURATION : duration);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if(onAnimationEnd != null) onAnimationEnd.run();
            }
        });

        view.startAnimation(animation);
    }

    /**
     * Animates the view by the given offset. If isFillEnabled is set, the view's margins are shifted by the
     * offset once the animation ends so that it stays at the new location.
     */
    public static void move(final View view, final int deltaX, final int deltaY, final boolean isFillEnabled, final Runnable onAnimationEnd, Integer duration) {
        TranslateAnimation anim = new TranslateAnimation(0, deltaX, 0, deltaY);
        anim.setDuration(duration == null ? DEFAULT_DURATION : duration);
        // The fill flags keep the view at its real position once the animation ends; any move that
        // stays is done through its margins in the listener.
        anim.setFillEnabled(true);
        anim.setFillBefore(true);
        anim.setFillAfter(false);
        anim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Margins are shifted only for RelativeLayout and LinearLayout parameters; for
                // other layouts the view goes back to where it started.
                if(isFillEnabled) {
                    // TODO : valid only for RelativeLayout / LinearLayout
                    if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        params.topMargin += deltaY;
                        params.leftMargin += deltaX;
                        view.setLayoutParams(params);
                    } else if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                        params.topMargin += deltaY;
                        params.leftMargin += deltaX;
                        view.setLayoutParams(params);
                    }
                    view.requestLayout();
                }
                // Runs after the margins are shifted, so the callback sees the new position.
                if(onAnimationEnd != null) onAnimationEnd.run();
            }
        });
        view.startAnimation(anim);
    }
}
