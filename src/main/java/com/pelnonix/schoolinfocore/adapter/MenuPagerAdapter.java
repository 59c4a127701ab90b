/*
 * Splits the grid menu into pages for a view pager. setup asks GridMenuItemProvider for the full
 * item list and cuts it into chunks of columns times rows, and each chunk becomes one
 * MenuPageFragment kept in menuPages. getItem and getCount serve these prebuilt fragments.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelnonix.schoolinfocore.fragment.MenuPageFragment;
import com.pelnonix.schoolinfocore.fragment.MenuPageFragment_;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.local.DrawerItem;
import com.pelnonix.schoolinfocore.util.GridMenuItemProvider;
import com.pelnonix.schoolinfocore.util.GridMenuItemProvider_;

import java.util.ArrayList;
import java.util.List;

public class MenuPagerAdapter extends FragmentStatePagerAdapter {

    private GridMenuItemProvider gridMenuItemProvider;
    /**
     * setup adds pages here without clearing, so calling it again adds to the pages already built.
     */
    private List<MenuPageFragment> menuPages = new ArrayList<>();

    public MenuPagerAdapter(FragmentManager fm, AppSettings settings, Context context) {
        super(fm);
        gridMenuItemProvider = GridMenuItemProvider_.getInstance_(context);
        setup(settings);
    }

    public void setup(AppSettings settings) {
        List<DrawerItem> items = gridMenuItemProvider.getMenuItems(settings);

        int iter = 0;
        // Page capacity: for example, 3 columns by 4 rows gives 12, so 30 items become pages of
        // 12, 12 and 6. The counter starts at 1 after the first item, so a capacity of zero or
        // less is never reached and every item lands on one page.
        int maxItems = settings.getAppTheme().getGridMenuColumns() * settings.getAppTheme().getGridMenuRows();

        List<DrawerItem> itemsForPage = new ArrayList<>();
        for (DrawerItem item : items) {
            itemsForPage.add(item);
            if (++iter == maxItems) {
                addPage(itemsForPage);
                itemsForPage.clear();
                iter = 0;
            }
        }

        if (itemsForPage.size() > 0) {
            addPage(itemsForPage);
        }
    }

    private void addPage(List<DrawerItem> items) {
        MenuPageFragment fragment = MenuPageFragment_.builder().build();
        // The list is copied because the caller clears and reuses itemsForPage right after this
        // call.
        fragment.setMenuItems(new ArrayList<>(items));
        menuPages.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return menuPages.get(position);
    }

    @Override
    public int getCount() {
        return menuPages.size();
    }

}
