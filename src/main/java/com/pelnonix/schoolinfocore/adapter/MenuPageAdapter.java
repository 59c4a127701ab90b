/*
 * Grid adapter for one page of the grid menu. It holds a list of DrawerItem and renders each one
 * as a GridMenuItem sized to the inherited column width and height.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.pelnonix.schoolinfocore.model.local.DrawerItem;
import com.pelnonix.schoolinfocore.view.GridMenuItem;
import com.pelnonix.schoolinfocore.view.GridMenuItem_;

import java.util.ArrayList;
import java.util.List;

public class MenuPageAdapter extends SiaGridAdapter {

    private Context context;
    private List<DrawerItem> menuItems;

    /**
     * Replaces the list reference only; no change notification is sent from here.
     */
    public void setMenuItems(List<DrawerItem> menuItems) {
        this.menuItems = menuItems;
    }

    public MenuPageAdapter(Context context) {
        this.context = context;
        menuItems = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public DrawerItem getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridMenuItem item;

        if (convertView == null) {
            item = GridMenuItem_.build(context);
        } else {
            // A recycled view that is not a GridMenuItem fails the cast and is replaced by a newly
            // built one.
            try {
                item = (GridMenuItem) convertView;
            } catch (Exception ex) {
                item = GridMenuItem_.build(context);
            }
        }

        // Layout params are set on every bind so that recycled cells take the current column size.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(columnWidth, columnHeight);
        item.setLayoutParams(params);

        item.bind(getItem(position), 0);
        return item;
    }

}
