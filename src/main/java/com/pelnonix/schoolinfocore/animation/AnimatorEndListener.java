/*
 * Leaves onAnimationEnd as the only method to write; start, cancel and repeat do nothing, and a
 * cancelled Animator still reaches onAnimationEnd after onAnimationCancel.
 */
package com.pelnonix.schoolinfocore.animation;

import android.animation.Animator;

/**
 * Animator listener for callers that only care about the end of the animation.
 */
public abstract class AnimatorEndListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
