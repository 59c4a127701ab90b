/*
 * Turns taps on the saved-school list into actions. A tap starts that school through the startup
 * service. A confirmed long tap first drops the school from the preferences, then, off the UI
 * thread, sends the server a request to stop its alerts and reloads the list. The add button opens
 * the school picker.
 */
package com.pelnonix.schoolinfocore.activity;

import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.SavedOrganizationAdapter;
import com.pelnonix.schoolinfocore.model.dto.Subscription;
import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.RestException;
import com.pelnonix.schoolinfocore.service.RestService;
import com.pelnonix.schoolinfocore.service.StartupService;
import com.pelnonix.schoolinfocore.util.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ItemLongClick;
import org.androidannotations.annotations.ViewById;

/**
 * My Schools: the saved schools with their badge counts; a tap switches to a school, a long tap
 * removes it and switches its alerts off, and the add button opens the school picker.
 */
@EActivity(R.layout.activity_organization_selector)
public class OrganizationSelectorActivity extends AppCompatActivity {

    @ViewById
    protected ListView organizationSelectorList;

    @Bean
    protected SavedOrganizationAdapter savedOrganizationAdapter;
    @Bean
    protected PreferencesManager preferencesManager;
    @Bean
    protected StartupService startupService;
    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected RestService restService;

    @AfterViews
    protected void afterViewsOrganizationSelector() {
        // The adapter is injected before the views are bound, so it is ready when it is attached
        // here.
        organizationSelectorList.setAdapter(savedOrganizationAdapter);
    }

    @ItemClick(R.id.organizationSelectorList)
    protected void onOrganizationClick(SavedOrganization organization) {
        startupService.start(organization.getId());
    }

    @ItemLongClick(R.id.organizationSelectorList)
    protected void onOrganizationLongClick(final SavedOrganization organization) {
        // Nothing is removed at the long tap itself; removal and the server call happen only
        // inside the listener given to the confirmation.
        Utils.showConfirmation(this, getString(R.string.Delete) + " " + organization.getName() + "?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The local entry is removed first. The server call that follows can fail without
                // undoing this removal.
                preferencesManager.removeOrganization(organization.getId());
                unsubscribe(organization.getId());
            }
        });
    }

    /**
     * The list adds back every school whose alerts are on at the server, so they are switched off
     * before it refreshes.
     */
    @Background
    protected void unsubscribe(int orgId) {
        Subscription subscription = new Subscription();
        // The request names this device and sets subscribe to false for the given school.
        subscription.setDeviceId(organizationManager.getDeviceId());
        subscription.setSubscribe(false);
        try {
            // Both catch blocks only print the trace, so a failed request still falls through to
            // the refresh.
            restService.instance().subscribe(orgId, subscription);
        } catch (RestException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on the same background thread as the request, after the request returns or fails.
        savedOrganizationAdapter.refresh();
    }

    @Click(R.id.organizationSelectorAddButton)
    protected void onAddClick() {
        AddOrganizationActivity_.intent(this).start();
    }
}
