/*
 * Shows the contact subscription categories in a filterable list and keeps each category's
 * subscription in step with user changes. A ContactSubscriptionChangedEvent updates the adapter at
 * once, sends the subscribe request to the server on a background thread, and records the category
 * as enabled or disabled in the local preferences for the current organization. Alert-settings and
 * alert-state events feed the adapter directly. The fragment registers on the default EventBus in
 * its constructor and unregisters in onDestroy, so it can receive events for its whole lifetime,
 * even before it is created.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.widget.ListView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ContactSubscriptionAdapter;
import com.pelnonix.schoolinfocore.event.ContactSubscriptionChangedEvent;
import com.pelnonix.schoolinfocore.event.MyAlertSettingsLoadedEvent;
import com.pelnonix.schoolinfocore.event.MyAlertsStateChangedEvent;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.MyAlerts;
import com.pelnonix.schoolinfocore.model.dto.Subscription;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.RestException;
import com.pelnonix.schoolinfocore.service.RestService;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;
import com.pelnonix.schoolinfocore.widget.ClearableEditText;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_contact_subscriptions)
public class MyContactAlertsFragment extends ContentFragmentBase {

    public MyContactAlertsFragment() {
        EventBus.getDefault().register(this);
    }

    @ViewById(R.id.contactSubscriptionListView)
    protected ListView contactSubscriptionListView;

    @ViewById(R.id.contactSubscriptionFilterShadow)
    protected SiaShadowLayout contactSubscriptionFilterShadow;

    @ViewById(R.id.contactSubscriptionFilter)
    protected ClearableEditText contactSubscriptionFilter;

    @Bean
    protected ContactSubscriptionAdapter contactSubscriptionAdapter;

    @Bean
    protected PreferencesManager preferencesManager;

    @Bean
    protected OrganizationManager organizationManager;

    @Bean
    protected RestService restService;

    @Bean
    protected AppThemeService appThemeService;

    @TextChange(R.id.contactSubscriptionFilter)
    protected void onFilterChanged(CharSequence filter) {
        // Android's Filter runs asynchronously, and each new call cancels filtering requests that
        // have not run yet, so filtering on every keystroke leaves only the latest text applied.
        contactSubscriptionAdapter.getFilter().filter(filter);
    }

    @AfterViews
    protected void afterViewsContactSubscriptionsFragment() {
        // The adapter is attached only once the views are bound, because the ListView field is
        // null before this point.
        contactSubscriptionListView.setAdapter(contactSubscriptionAdapter);
        appThemeService.setTheme(contactSubscriptionFilterShadow);
    }

    @Subscribe
    public void onSubscriptionChanged(ContactSubscriptionChangedEvent event) {
        // The adapter is updated before the server call so the list shows the new state at once;
        // subscribe is a @Background method, so it returns immediately and the preference update
        // below never waits for the server.
        contactSubscriptionAdapter.subscriptionChanged(event.getCategoryId(), event.isSubscribed());
        subscribe(event.getCategoryId(), event.isSubscribed());

        // The local preference is written whatever the server later answers, so a failed request
        // still leaves the category enabled or disabled on this device.
        if (event.isSubscribed())
            preferencesManager.enableNewsfeedCategory(organizationManager.getCurrentOrgId(), event.getCategoryId());
        else
            preferencesManager.disableNewsfeedCategory(organizationManager.getCurrentOrgId(), event.getCategoryId());
    }

    @Subscribe
    public void onMyAlertSettingsLoaded(final MyAlertSettingsLoadedEvent event) {
        MyAlerts myAlerts = event.getAlertSettings();
        if (contactSubscriptionAdapter != null)
            contactSubscriptionAdapter.setMyAlerts(myAlerts);
    }

    @Subscribe
    public void onMyAlertsStateChanged(MyAlertsStateChangedEvent event) {
        // Only a disabled state is forwarded, so setAllEnabled is only ever called with false; an
        // enabled event leaves the adapter's current per-item state untouched.
        if(contactSubscriptionAdapter != null && !event.isEnabled() )
            contactSubscriptionAdapter.setAllEnabled(event.isEnabled());
    }

    /**
     * Runs off the UI thread and builds the request from the category, this device's id and the
     * flag. A RestException shows its message, and any other exception is only printed. In both
     * cases operation stays null, so subscribeDone adds no second message. The progress indicator
     * is hidden in finally whether or not the call throws.
     */
    @Background
    protected void subscribe(int categoryId, boolean subscribe) {
        Subscription subscription = new Subscription();
        subscription.setCategoryId(categoryId);
        subscription.setDeviceId(organizationManager.getDeviceId());
        subscription.setSubscribe(subscribe);
        ApiOperationResult operation = null;
        try {
            ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);
            operation = restService.instance().subscribe(organizationManager.getCurrentOrgId(), subscription);
        } catch (RestException restException) {
            Utils.showMessage(mainActivity, restException.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
        }
        subscribeDone(operation);
    }

    @UiThread
    protected void subscribeDone(ApiOperationResult operation) {
        ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
        // A message appears only when the server answered and reported failure; a null result,
        // meaning the call threw, shows nothing here.
        if (operation != null && !operation.isSuccess()) {
            Utils.showMessage(mainActivity, operation.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in the constructor and stops event delivery to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
