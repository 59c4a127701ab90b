/*
 * Supplies the pages for the alerts tab pager. Page 0 is the alerts fragment, and page 1, which
 * exists only after setShowContactsTab(true), is the contact alerts fragment.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MyAlertsTabFragmentAdapter extends FragmentPagerAdapter {

    private boolean showContactsTab;

    public void setShowContactsTab(boolean showContactsTab) {
        this.showContactsTab = showContactsTab;
    }

    public MyAlertsTabFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        ContentFragmentBase fragment = null;

        // Any other position returns null; getCount keeps the pager's requests within range.
        switch (position) {
            case 0:
                fragment = MyAlertsFragment_.builder().build();
                break;
            case 1:
                fragment = MyContactAlertsFragment_.builder().build();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return showContactsTab ? 2 : 1;
    }
}
