/*
 * A grid that plays a pinch animation on a tapped cell and only then passes on the click. It
 * installs itself as the underlying click listener and overrides setOnItemClickListener to store
 * the caller's listener instead. Callers therefore register as usual and get the click after the
 * animation ends.
 */
package com.pelnonix.schoolinfocore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.animation.AnimationEndListener;

public class SiaGridView extends GridView implements AdapterView.OnItemClickListener {

    public SiaGridView(Context context) {
        super(context);
        init();
    }

    public SiaGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public SiaGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private AdapterView.OnItemClickListener itemClickListener;

    private void init() {
        super.setOnItemClickListener(this);
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // R.anim.pinch must have a set as its root element, or this cast throws.
        AnimationSet pinch = (AnimationSet) AnimationUtils.loadAnimation(view.getContext(), R.anim.pinch);
        pinch.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // With no listener set, the animation still plays and the click goes nowhere.
                if (SiaGridView.this.itemClickListener != null) {
                    SiaGridView.this.itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        view.startAnimation(pinch);
    }

}
