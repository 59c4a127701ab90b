/*
 * Shows web content for Okaloosa grades with an extra toolbar menu; its item returns to the
 * previous screen through the main activity.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.view.Menu;
import android.view.MenuInflater;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppThemeService;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;

@EFragment(R.layout.fragment_web)
public class OkaloosaWebFragment
        extends WebFragment {

    @Bean
    protected AppThemeService appThemeService;

    @OptionsItem
    protected void actionStudensSelected() {
        mainActivity.onBackPressed();
    }

    @Override
    protected boolean hasOptionsMenuInternal() {
        // Always true, so this fragment always takes part in building the options menu.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated and its icons themed before the base class handles the menu.
        inflater.inflate(R.menu.okaloosa_my_grades_web, menu);
        appThemeService.setToolbarMenuIcons(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
