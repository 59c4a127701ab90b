/*
 * Abstract list adapter over DataNode items that keeps two lists: originalItems, the full set
 * given to refreshItems, and filteredItems, which is what the list shows. refreshItems fills both
 * lists, posts a NoContentEvent when it gets nothing, sorts with the DataNodeComparator and
 * notifies the list. The inner filter searches originalItems and all their descendants, then
 * replaces filteredItems, adding a placeholder model with its empty flag set when nothing matches.
 * Scroll-start and scroll-end events on the default EventBus switch a flag that animates cells as
 * they are bound. onDestroy undoes the EventBus registration made in the constructor.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.comparator.DataNodeComparator;
import com.pelnonix.schoolinfocore.event.NoContentEvent;
import com.pelnonix.schoolinfocore.event.SiaListViewScrollEndedEvent;
import com.pelnonix.schoolinfocore.event.SiaListViewScrollStartedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;
import com.pelnonix.schoolinfocore.service.ContentManager;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.SiaCell;
import com.pelnonix.schoolinfocore.view.SiaCellProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EBean
public abstract class SiaCellAdapter<T extends DataNode>
        extends BaseAdapter
        implements Filterable {

    /**
     * Full item set from the last refreshItems call; filtering reads it without changing its
     * contents, while sortItems reorders it in place.
     */
    protected final List<T> originalItems = new ArrayList<>();
    /**
     * Rows the list reads through getCount and getItem. Either refreshItems or a filter result
     * replaces them, so they may hold nested descendants or a single empty placeholder.
     */
    protected final List<T> filteredItems;
    protected final SiaCellAdapter<T>.SiaFilter filter;
    @RootContext
    protected Context context;
    @Bean
    protected ContentManager contentManager;
    /**
     * Running total that the recursive countItems adds to; countAllItems resets it before each
     * count.
     */
    private int allItemsCount = 0;
    /**
     * Position of the last bound cell, reset to -1 by notifyDataSetChanged; getView compares
     * against it to pick the downward or the upward animation.
     */
    private int lastPosition = -1;
    /**
     * Written by the scroll event handlers, which run on whichever thread posts the event under
     * EventBus's default mode, and read in getView.
     */
    private AtomicBoolean animationEnabled;
    private DataNodeComparator dataNodeComparator;
    private boolean useConvertView = true;
    /**
     * Concrete item class, used to build the empty placeholder through reflection.
     */
    private Class<T> clazz;

    public void setUseConvertView(boolean useConvertView) {
        this.useConvertView = useConvertView;
    }

    /**
     * Create adapter and register to eventBus
     */
    public SiaCellAdapter() {
        filteredItems = new ArrayList<>();
        filter = new SiaFilter();
        dataNodeComparator = new DataNodeComparator();
        animationEnabled = new AtomicBoolean(false);
        // Called from the base constructor before subclass fields are set, so overrides must not
        // depend on their own fields; returning a class literal works.
        clazz = getParameterClass();
        //registering eventBus
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the placeholder shown when a filter matches nothing, using the no-argument
     * constructor of clazz. It returns null if that fails, and then the list stays empty.
     */
    private T createEmptyModel() {

        try {
            T t = clazz.newInstance();
            t.setEmpty(true);
            return t;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected String getEmptyMessage() {

        // Text carried by the NoContentEvent; subclasses may override it.
        return context.getString(R.string.no_content);
    }


    /**
     * The returned class needs an accessible no-argument constructor, or no placeholder can be
     * made.
     */
    public abstract Class<T> getParameterClass();

    /**
     * Refresh adapter items on the UI thread that reads them: at once when called there, so the
     * caller sees them, else posted to it.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void refreshItems(List<T> items) {
        // Both lists are cleared first, so null or empty input leaves the adapter empty and drops
        // any earlier filter result.
        originalItems.clear();
        filteredItems.clear();
        //post event if items are null or empty
        if (items == null || items.size() == 0) {
            // Posted before the lists are refilled and the list is notified.
            EventBus.getDefault().post(new NoContentEvent(getEmptyMessage()));
        }
        if (items != null) {
            // filteredItems gets every item again, so the list shows everything until the filter
            // runs again.
            originalItems.addAll(items);
            filteredItems.addAll(items);
        }
        sortItems();
        refreshUI();
    }

    /**
     * call UI thread after refresh items.
     */
    @UiThread
    protected void refreshUI() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public T getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // SiaCellProvider gets the item, the recycled view and the useConvertView flag, and
        // returns the cell to show.
        SiaCell siaCell = SiaCellProvider.getSIACell(this.getItem(position), convertView, context, useConvertView);
        //do animation
        if (animationEnabled.get()) {
            // Example: binding position 7 right after 6 uses the downward animation, and binding 5
            // after 6 uses the upward one. Position 0 after a data change compares against -1, so
            // it goes down.
            Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.list_item_animation_down : R.anim.list_item_animation_up);
            siaCell.startAnimation(animation);
        }
        // Updated even while animation is off, so the direction is right as soon as scrolling
        // starts.
        lastPosition = position;
        //set position
        siaCell.setPosition(position);
        return siaCell;
    }

    @Override
    public void notifyDataSetChanged() {
        // Reset so that the first cell bound after any data change counts as moving down.
        lastPosition = -1;
        super.notifyDataSetChanged();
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

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Unregister eventBus
     */
    public void onDestroy() {
        // Must be called when the adapter is no longer used; otherwise the default EventBus keeps
        // it registered and holds a reference to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Count all children and cells in list
     *
     * @return count of all children and cells in list
     */
    public int countAllItems() {
        // Example: two top-level items, one of them a non-leaf with three leaf children, gives 5.
        allItemsCount = 0;
        countItems(originalItems);
        return allItemsCount;
    }


    private void countItems(List<T> items) {
        if (items != null) {
            for (T item : items) {
                allItemsCount = allItemsCount + 1;
                if (!item.isLeaf()) {
                    countItems(item.getChildren());
                }

            }
        }
    }

    public Comparator<DataNode> getDataNodeComparator() {
        return dataNodeComparator;
    }

    /**
     * Sort adapter items based on dataNodeComparator.compare result
     */
    protected void sortItems() {

        try {
            // Both lists use the same comparator so their orders agree. An exception in the first
            // sort is printed and skips the second sort.
            Collections.sort(originalItems, getDataNodeComparator());
            Collections.sort(filteredItems, getDataNodeComparator());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Class for filtering adapter items
     */
    private class SiaFilter extends Filter {

        /**
         * Android's Filter runs this on a worker thread and publishResults on the UI thread. A
         * null constraint throws on toString below; the text is lowercased and trimmed, so "  Math
         * " becomes "math".
         */
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {

            String filterText = constraint.toString().toLowerCase().trim();

            Filter.FilterResults results = new Filter.FilterResults();
            if (StringUtils.isNullOrEmpty(filterText)) {
                // Blank text returns originalItems itself rather than a copy; publishResults
                // copies it into filteredItems.
                results.values = originalItems;
                results.count = originalItems.size();
            } else {
                List<T> filteredItems = new ArrayList<>();
                // Collects matches depth-first into one flat list.
                applyFilter(filteredItems, originalItems, filterText);

                results.values = filteredItems;
                results.count = filteredItems.size();
            }

            return results;
        }


        /**
         * A parent's children are searched whether or not the parent matched. Example: parent P
         * with children A and B, where only B matches, yields [B].
         */
        private void applyFilter(List<T> filteredItems, List<T> items, String filterText) {
            if (items != null) {
                for (T item : items) {
                    if (item.matchesFilter(filterText)) {
                        filteredItems.add(item);
                    }
                    if (!item.isLeaf()) {
                        applyFilter(filteredItems, item.getChildren(), filterText);
                    }
                }
            }
        }


        @Override
        protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            if (filterResults.values != null) {
                filteredItems.clear();
                // Both branches of performFiltering supply an ArrayList, so this cast holds.
                List<T> newItems = (ArrayList) filterResults.values;
                if (newItems.size() > 0) {
                    filteredItems.addAll(newItems);
                } else {
                    // No match gives one placeholder row instead of an empty list; this path posts
                    // no NoContentEvent.
                    T t = createEmptyModel();
                    if (t != null) {
                        filteredItems.add(t);
                    }
                }
                // Sorting again puts the depth-first results in comparator order; it also reorders
                // originalItems.
                sortItems();
                notifyDataSetChanged();
            }
        }
    }
}
