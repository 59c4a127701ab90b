/*
 * Shows the alert subscription screen: a main switch that subscribes or unsubscribes this device
 * for the current organization, and a list of categories whose toggles subscribe per category.
 * Alert settings arrive through an EventBus event and are passed to the category adapter. Switch
 * and category changes go to subscribe on a background thread, a successful subscribe triggers
 * checkIfSubscribed, and its result is written back to the switch on the UI thread. The volatile
 * canShowLoading flag, set by another event, decides whether these calls broadcast progress show
 * and hide intents. Tapping the switch label repeatedly opens a dialog with the device id.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.NewsfeedCategorySubscriptionAdapter;
import com.pelnonix.schoolinfocore.event.MyAlertSettingsLoadedEvent;
import com.pelnonix.schoolinfocore.event.MyAlertsLoadingEnabledChangedEvent;
import com.pelnonix.schoolinfocore.event.MyAlertsStateChangedEvent;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.BoolResult;
import com.pelnonix.schoolinfocore.model.dto.MyAlerts;
import com.pelnonix.schoolinfocore.model.dto.Subscription;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.RestException;
import com.pelnonix.schoolinfocore.service.RestService;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_my_alerts)
public class MyAlertsFragment extends ContentFragmentBase implements NewsfeedCategorySubscriptionAdapter.NewsfeedCategorySubscriptionChangedListener {

    @ViewById
    protected Switch myAlertsEnable;

    @ViewById
    protected SiaShadowLayout myAlertsEnableContainer;

    @ViewById
    protected TextView myAlertsEnableLabel;

    @ViewById
    protected SiaShadowLayout myAlertsCategoriesContainer;

    @ViewById
    protected RandomSponsorBannerView myAlertsSponsorView;

    @ViewById
    protected RelativeLayout myAlertsContainer;

    @ViewById
    protected ListView myAlertsCategories;

    @Bean
    protected NewsfeedCategorySubscriptionAdapter categorySubscriptionAdapter;

    @Bean
    protected RestService restService;

    @Bean
    protected PreferencesManager preferencesManager;

    @Bean
    protected OrganizationManager organizationManager;

    @Bean
    protected AppThemeService appThemeService;

    @FragmentArg
    protected boolean showSponsorBanner;

    /**
     * Makes checkIfSubscribed start only on the first view creation of this instance, not again
     * when the view is rebuilt.
     */
    private boolean loaded = false;

    /**
     * Last switch state this fragment acted on; enableClick compares against it, so a setChecked
     * that leaves the state unchanged sends no request.
     */
    private boolean mainSwitchState = false;
    /**
     * Counts label taps; each tap schedules its own reset to zero two seconds later.
     */
    private int tapCount;
    private AlertDialog myDeviceIdDialog;
    private MyAlerts myAlerts;

    /**
     * Volatile because an EventBus handler writes it while the background methods
     * checkIfSubscribed and subscribe read it.
     */
    private volatile boolean canShowLoading = true;

    public MyAlertsFragment() {
        super();

        // Registered in the constructor, so MyAlertSettingsLoadedEvent can arrive before injection
        // or views; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }


    @CheckedChange(R.id.myAlertsEnable)
    protected void enableClick() {
        // Ignores check changes while the switch is not shown on screen, so those changes update
        // neither preferences nor the server.
        if (!myAlertsEnable.isShown()) {
            return;
        }

        // Also runs for programmatic setChecked calls. Example: checkIfSubscribedDone(true) checks
        // the switch while mainSwitchState is false, so this block records true, saves it if the
        // preference differs, posts MyAlertsStateChangedEvent and calls subscribe(true, null). The
        // follow-up checkIfSubscribed returns true, the switch is already checked, and the cycle
        // stops.
        if (mainSwitchState != myAlertsEnable.isChecked()) {
            mainSwitchState = myAlertsEnable.isChecked();
            boolean prevState = preferencesManager.isMyAlertsEnabled(organizationManager.getCurrentOrgId());
            // The preference is written and the event posted only when the stored value changes,
            // but the server request below is sent either way.
            if (prevState != mainSwitchState) {
                preferencesManager.setMyAlertEnabled(organizationManager.getCurrentOrgId(), mainSwitchState);
                EventBus.getDefault().post(new MyAlertsStateChangedEvent(mainSwitchState));
            }

            subscribe(myAlertsEnable.isChecked(), null);
        }
    }

    @AfterInject
    protected void afterInjectMyAlertsFragment() {
        categorySubscriptionAdapter.setSubscriptionChangedListener(this);
        // myAlerts may still be null here; onMyAlertSettingsLoaded passes the settings to the
        // adapter once the event arrives.
        categorySubscriptionAdapter.setMyAlerts(myAlerts);
    }

    private void resetTapCount() {
        tapCount = 0;
    }

    @Subscribe
    public void onMyAlertSettingsLoaded(MyAlertSettingsLoadedEvent event) {
        myAlerts = event.getAlertSettings();
        // The adapter is null when the event arrives before bean injection;
        // afterInjectMyAlertsFragment then passes myAlerts on later.
        if (categorySubscriptionAdapter != null)
            categorySubscriptionAdapter.setMyAlerts(myAlerts);
    }


    @AfterViews
    protected void afterViewsMyAlertsFragment() {
        boolean alertsEnabled = preferencesManager.isMyAlertsEnabled(organizationManager.getCurrentOrgId());
        mainSwitchState = alertsEnabled;
        myAlertsEnable.setChecked(alertsEnabled);

        // Removes the sponsor banner from the layout when the showSponsorBanner argument is false.
        if (!showSponsorBanner && myAlertsSponsorView != null) {
            myAlertsContainer.removeView(myAlertsSponsorView);
        }

        myAlertsCategories.setAdapter(categorySubscriptionAdapter);

        if (!loaded) {
            loaded = true;
            checkIfSubscribed();
        }

        myAlertsEnableLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the tap that finds tapCount above 4, the sixth tap, and only
                // if the reset scheduled by the first tap has not yet fired. In practice that
                // means six taps within two seconds of the first.
                if (tapCount > 4) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mainActivity);
                    dialogBuilder.setTitle("Your device id");
                    dialogBuilder.setMessage(organizationManager.getDeviceId());
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setNegativeButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Uses the stored dialog field, which create() assigned before the
                            // dialog could be shown and clicked.
                            myDeviceIdDialog.dismiss();
                        }
                    });

                    dialogBuilder.setNeutralButton("Copy", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClipboardManager clipboard = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("label", organizationManager.getDeviceId());
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(mainActivity, "Your device ID has been copied to the clipboard.", Toast.LENGTH_SHORT).show();
                            myDeviceIdDialog.dismiss();
                        }
                    });

                    dialogBuilder.setPositiveButton("Email", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Mails the device id to the organization's info address from the app
                            // settings.
                            Utils.sendMail(mainActivity, organizationManager.getAppSettings().getAboutInfo().getInfoEmail(), "My Device ID", organizationManager.getDeviceId());
                            myDeviceIdDialog.dismiss();
                        }
                    });

                    myDeviceIdDialog = dialogBuilder.create();
                    myDeviceIdDialog.show();
                    tapCount = 0; // show it just once per tap sequence
                } else {
                    tapCount++;
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetTapCount();
                        }
                    }, 2000);
                }
            }
        });

        // Applies the theme styling to both shadow containers.
        appThemeService.setTheme(myAlertsEnableContainer);
        appThemeService.setTheme(myAlertsCategoriesContainer);
    }

    @Background
    protected void checkIfSubscribed() {
        if (canShowLoading) {
            ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);
        }
        boolean hideProgress = true;
        try {
            BoolResult result = restService.instance().isSubscribed(organizationManager.getCurrentOrgId(), organizationManager.getDeviceId());
            // Runs on the UI thread. When the result is true, the progress is left for
            // checkIfSubscribedDone to hide; otherwise the finally block hides it as well.
            checkIfSubscribedDone(result.isResult());

            if (result.isResult()) {
                hideProgress = false; // will be hidden in checkIfSubscribedDone();
            }
        } catch (RestException e) {
            // REST errors are shown to the user, other exceptions are only printed, and in both
            // cases the switch keeps its current state.
            Utils.showMessage(mainActivity, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (hideProgress && canShowLoading) {
                ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
            }
        }
    }

    @UiThread
    protected void checkIfSubscribedDone(boolean result) {
        if (canShowLoading) {
            ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
        }

        // Changes the switch only when it differs, because setChecked fires enableClick, which
        // syncs preferences and may call subscribe.
        if (myAlertsEnable.isChecked() != result) {
            myAlertsEnable.setChecked(result);
        }
    }

    @Background
    protected void subscribe(boolean subscribe, Integer categoryId) {
        boolean hideProgress = true;

        // enableClick passes a null categoryId, so that request carries no category;
        // subscriptionChanged passes the id of the toggled category.
        final Subscription subscription = new Subscription();
        subscription.setDeviceId(organizationManager.getDeviceId());
        subscription.setSubscribe(subscribe);

        if (categoryId != null) {
            subscription.setCategoryId(categoryId);
        }

        ApiOperationResult result = null;
        try {
            if (canShowLoading) {
                ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);
            }

            result = restService.instance().subscribe(organizationManager.getCurrentOrgId(), subscription);
            // On success the progress stays visible; subscribeDone then calls checkIfSubscribed,
            // which hides it after refreshing the switch.
            if (result.isSuccess()) {
                hideProgress = false; // will be hidden after refresh
            }
        } catch (RestException e) {
            e.printStackTrace();
            Utils.showMessage(mainActivity, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (hideProgress && canShowLoading) {
                ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
            }
        }

        // Runs after the finally block. result is null when the request threw, and subscribeDone
        // then does nothing.
        subscribeDone(result);
    }

    @UiThread
    protected void subscribeDone(ApiOperationResult result) {
        if (result != null) {
            if (result.isSuccess()) {
                checkIfSubscribed();
            } else {
                // Shows the server's message for a failed operation; no refresh follows in this
                // case.
                Toast.makeText(mainActivity, "Subscribe error: " + result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void subscriptionChanged(int categoryId, boolean subscribed) {
        // Called by the category adapter when a category toggle changes, and passes that
        // category's id to the background subscribe.
        subscribe(subscribed, categoryId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMyAlertsLoadingEnabledChanged(MyAlertsLoadingEnabledChangedEvent event) {
        // Lets another part of the app turn progress broadcasts on or off for the requests in this
        // fragment.
        canShowLoading = event.isEnabled();
    }
}
