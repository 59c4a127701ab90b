/*
 * Menu grid adapter whose items come from GridMenuItemProvider for given AppSettings; setup
 * replaces the list, and the grid shows nothing until it runs. Each cell is a GridMenuItem, reused
 * from convertView when it is one and built otherwise, then bound with its DrawerItem and the
 * value 10.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.local.DrawerItem;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.GridMenuItemProvider;
import com.pelnonix.schoolinfocore.view.GridMenuItem;
import com.pelnonix.schoolinfocore.view.GridMenuItem_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class VerticalGridMenuAdapter extends BaseAdapter {

    @RootContext
    protected Context context;
    @Bean
    protected GridMenuItemProvider gridMenuItemProvider;
    @Bean
    protected OrganizationManager organizationManager;
    /**
     * Starts empty, so getCount is 0 before setup.
     */
    private List<DrawerItem> menuItems = new ArrayList<>();


    public void setup(AppSettings appSettings) {
        // Does not notify; if the grid is already showing, call notifyDataSetChanged afterwards.
        menuItems = gridMenuItemProvider.getMenuItems(appSettings);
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
        GridMenuItem view;
        if (convertView == null) {
            // if it's not recycled, build a new view
            view = GridMenuItem_.build(context);
        } else {
            try {
                // A convertView of another type makes this cast throw ClassCastException, which is
                // caught below so a new view is built instead.
                view = (GridMenuItem) convertView;
            } catch (Exception e) {
                // recycled view can't be reused, so build a new one
                view = GridMenuItem_.build(context);
            }
        }
        view.bind(getItem(position), 10);

        return view;
    }
}
