/*
 * Loads the items of one supply list for the current organization through AsyncAdapter, and marks
 * a row checked when its id is in the list kept by PreferencesManager. Each load first rereads
 * those checked ids, then fetches the items for supplyListId, which setSupplyListId sets
 * beforehand. Rows animate up or down while a scroll-start event is in effect. onDestroy undoes
 * the EventBus registration made in the constructor.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.SiaListViewScrollEndedEvent;
import com.pelnonix.schoolinfocore.event.SiaListViewScrollStartedEvent;
import com.pelnonix.schoolinfocore.model.dto.SupplyListItem;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.RestException;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.SupplyListItemView;
import com.pelnonix.schoolinfocore.view.SupplyListItemView_;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EBean
public class SupplyListItemAdapter extends AsyncAdapter<SupplyListItem> {
    /**
     * Checked item ids from preferences; null until reloadCheckedIds runs, so a load must happen
     * before getView binds a row.
     */
    private List<Integer> checkedIds;
    private int supplyListId;
    @Bean
    protected PreferencesManager preferencesManager;
    /**
     * Starts at 0, so a first bind at position 0 uses the upward animation, since 0 is not greater
     * than 0.
     */
    private int lastPosition;
    /**
     * Set by the scroll handlers, which run on the posting thread, and read in getView.
     */
    private AtomicBoolean animationEnabled;

    public void setSupplyListId(int supplyListId) {
        this.supplyListId = supplyListId;
    }

    public SupplyListItemAdapter() {
        EventBus.getDefault().register(this);
        animationEnabled = new AtomicBoolean(false);
    }

    @Override
    protected List<SupplyListItem> beginLoadInternal() {
        // Done before the fetch, so each load also picks up checks saved since the last one.
        reloadCheckedIds();
        try {
            return restClient.instance().getSupplyListItems(organizationManager.getCurrentOrgId(), supplyListId);
        } catch (RestException e) {
            Utils.showMessage(context, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void reloadCheckedIds() {
        // Can be called alone to refresh checks without refetching items; rows show the new state
        // once redrawn.
        checkedIds = preferencesManager.getCheckedSupplyListItems();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SupplyListItemView view;
        if (convertView != null)
            view = (SupplyListItemView) convertView;
        else
            view = SupplyListItemView_.build(context);

        // items is the AsyncAdapter's list, indexed by list position.
        final SupplyListItem item = items.get(position);
        view.bind(item, checkedIds.contains(item.getId()));
        //do animation
        if (animationEnabled.get()) {
            // Example: binding 4 after 3 animates downward, and binding 2 after 3 animates upward.
            Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.list_item_animation_down : R.anim.list_item_animation_up);
            view.startAnimation(animation);
        }
        // Updated even while animation is off, so the direction is right once scrolling starts.
        lastPosition = position;

        return view;
    }

    /**
     * Called from EventBus
     *
     * @param event is the scroll event
     */
    @Subscribe
    public void onSiaListViewScrollStartedEvent(SiaListViewScrollStartedEvent event) {
        animationEnabled.set(true);
    }

    /**
     * Called from EventBus
     *
     * @param event
     */
    @Subscribe
    public void onSiaListViewScrollEndedEvent(SiaListViewScrollEndedEvent event) {
        animationEnabled.set(false);
    }

    /**
     * Unregister eventBus
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }
}
