/*
 * A list view that adds a press animation before item clicks, a density-scaled vertical overscroll
 * limit, and app-wide scroll start and end events. Each constructor registers the list itself as
 * the framework click listener, while the public setOnItemClickListener only stores the caller's
 * listener. onItemClick then plays the pinch animation on the row and forwards the click when the
 * animation ends, or forwards it at once if animation is off. Scroll state changes are posted on
 * the default EventBus.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.animation.AnimationEndListener;
import com.pelnonix.schoolinfocore.event.SiaListViewScrollEndedEvent;
import com.pelnonix.schoolinfocore.event.SiaListViewScrollStartedEvent;
import com.pelnonix.schoolinfocore.util.Utils;

import org.greenrobot.eventbus.EventBus;

public class SiaListView extends ListView implements AdapterView.OnItemClickListener {
    /**
     * Limit in dp; init converts it to pixels.
     */
    private static final int MAX_Y_OVERSCROLL_DISTANCE = 200;
    private boolean clickAnimation = true;
    /**
     * The caller's listener; clicks reach it only through onItemClick.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    private int mMaxYOverscrollDistance;

    public SiaListView(Context context) {
        super(context);
        // Calling super bypasses the override below, which would only store the listener.
        super.setOnItemClickListener(this);
        init(context);
    }

    public SiaListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        super.setOnItemClickListener(this);
        init(context);
    }

    public SiaListView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, R.style.SiaListView);
        super.setOnItemClickListener(this);
        init(context);
    }

    /**
     * false forwards clicks at once, with no animation.
     */
    public void setClickAnimation(boolean clickAnimation) {
        this.clickAnimation = clickAnimation;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if(clickAnimation) {
            // The pinch resource must have a set as its root element, since the loaded animation
            // is cast to AnimationSet.
            AnimationSet sliderAnimation = (AnimationSet) AnimationUtils.loadAnimation(view.getContext(), R.anim.pinch);
            sliderAnimation.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(parent, view, position, id);
                    }
                }
            });

            view.startAnimation(sliderAnimation);
        } else if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    private void init(Context context) {
        // The row highlight is visible only when Utils reports a hardware keyboard; otherwise the
        // selector is transparent.
        if(Utils.isHardwareKeyboard(context))
            setSelector(new ColorDrawable(Color.parseColor("#507c7c7c")));
        else
            setSelector(android.R.color.transparent);

        // Lets focusable views inside rows take focus.
        setItemsCanFocus(true);

        // Scale the over scroll distance based on device density
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        float density = metrics.density;
        // For example, density 2.0 gives 400 px and density 0.75 gives 150 px; the cast drops any
        // fraction.
        mMaxYOverscrollDistance = (int) (density * MAX_Y_OVERSCROLL_DISTANCE);

        // A list holds one scroll listener, so a later setOnScrollListener call replaces this one
        // and stops these events.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // A drag posts started and reaching idle posts ended; the fling state posts
                    // nothing.
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        EventBus.getDefault().post(new SiaListViewScrollEndedEvent());
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        EventBus.getDefault().post(new SiaListViewScrollStartedEvent());
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        // Replaces whatever vertical limit the framework passes with the scaled value; the
        // horizontal limit passes through unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, mMaxYOverscrollDistance, isTouchEvent);
    }

    @Override
    public void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        // This goes through the override, so only the caller's stored listener is dropped. The
        // list stays registered as its own click listener, so later clicks and pending animations
        // forward nothing.
        setOnItemClickListener(null);
    }
}
