/*
 * Backs the list of one drawer section. setItems swaps in the DrawerItem list,
 * setAllItemsUnselected clears each item's selected flag, and getView binds each item into a
 * reused or new DrawerItemView.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelnonix.schoolinfocore.model.local.DrawerItem;
import com.pelnonix.schoolinfocore.view.DrawerItemView;
import com.pelnonix.schoolinfocore.view.DrawerItemView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The items of one drawer section, each drawn by a DrawerItemView.
 */
@EBean
public class MenuItemAdapter extends BaseAdapter {

    @RootContext
    protected Context context;

    private List<DrawerItem> items = new ArrayList<>();

    /**
     * Neither this nor setAllItemsUnselected triggers a redraw, so the caller calls
     * notifyDataSetChanged. The list must not be null, because getCount reads it without a check.
     */
    public void setItems(List<DrawerItem> items) {
        this.items = items;
    }

    public void setAllItemsUnselected() {
        for (DrawerItem item : items) {
            item.setSelected(false);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DrawerItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerItemView view;
        // A recycled view of another type (a section header) is not reused.
        if (convertView instanceof DrawerItemView)
            view = (DrawerItemView) convertView;
        else
            view = DrawerItemView_.build(context);

        // Binding on every call, for reused and new views alike, makes the row show the item at
        // this position.
        view.bind(getItem(position));
        return view;
    }
}
