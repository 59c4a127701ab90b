/*
 * Builds each list row as a SiaCell from the filtered item. Only while the list is scrolling, it
 * plays a slide animation whose direction depends on whether the row moved down or up. Scroll
 * start and end events on the default EventBus toggle a flag. The adapter registers when
 * constructed and unregisters in onDestroy, so onDestroy must be called to stop event delivery.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.SiaListViewScrollEndedEvent;
import com.pelnonix.schoolinfocore.event.SiaListViewScrollStartedEvent;
import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.view.SiaCell;
import com.pelnonix.schoolinfocore.view.SiaCellProvider;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class GenericAsyncAdapter<T extends ISiaCellModel> extends FilterableAsyncAdapter<T> {

    /**
     * Starts false, so rows built before any scroll are not animated.
     */
    private AtomicBoolean animationEnabled = new AtomicBoolean(false);

    public GenericAsyncAdapter() {
        EventBus.getDefault().register(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ISiaCellModel cellModel = getItem(position);

        // The recycled view and context go to the provider along with the item.
        final SiaCell siaCell = SiaCellProvider.getSIACell(cellModel, convertView, context);

        if (animationEnabled.get()) {
            // Example: a cell last at position 3 now shown at 5 gets the down animation; at 1 it
            // gets the up one, and equal positions also pick up.
            Animation animation = AnimationUtils.loadAnimation(context,
                    position > siaCell.getPosition() ? R.anim.list_item_animation_down : R.anim.list_item_animation_up);
            // after move old view position to make sure animation is done once.
            siaCell.setPosition(position);
            // start animation
            siaCell.startAnimation(animation);
        }

        return siaCell;

    }

    @Subscribe
    public void onSiaListViewScrollStartedEvent(SiaListViewScrollStartedEvent event) {
        // Set on scroll start and cleared on scroll end, so only rows built during a scroll
        // animate.
        animationEnabled.set(true);
    }

    @Subscribe
    public void onSiaListViewScrollEndedEvent(SiaListViewScrollEndedEvent event) {
        animationEnabled.set(false);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

}
