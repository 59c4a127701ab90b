/*
 * Runs the first-launch splash screen: it requests announcements and all content, preloads the
 * main images, and waits until every content type has reported a change before opening the home
 * screen. Each content type has an event subscriber that sets its own ready flag and then calls
 * onEverythingIsReady. When all eleven flags are true, the 30-second fallback is cancelled and
 * completion is posted 3 seconds later. If the flags are not all set in time, the fallback
 * completes the first start anyway. One main-looper handler holds both delayed runnables, so
 * onDestroy can cancel them together.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.NewsfeedSlidesChangedEvent;
import com.pelnonix.schoolinfocore.event.content.AppStoreLinksChangedEvent;
import com.pelnonix.schoolinfocore.event.content.CalendarsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.ContactsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.DocumentsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.FormsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.InfoPagesChangedEvent;
import com.pelnonix.schoolinfocore.event.content.LocationsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.PicturesChangedEvent;
import com.pelnonix.schoolinfocore.event.content.QuickLinksChangedEvent;
import com.pelnonix.schoolinfocore.event.content.SponsorsChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.MenuItem;
import com.pelnonix.schoolinfocore.model.dto.v2.MenuSection;
import com.pelnonix.schoolinfocore.service.ContentCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.ReachService;
import com.pelnonix.schoolinfocore.service.ResourceCacheService;
import com.pelnonix.schoolinfocore.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_first_start)
public class FirstStartFragment extends ContentFragmentBase {
    /**
     * Fallback delay in milliseconds: 30 × 1000 = 30 000, so 30 seconds.
     */
    private static final int FIRST_START_TIMEOUT = 30 * 1000;

    /**
     * Each of the eleven flags below is set only by its own subscriber and is never cleared, so a
     * content type counts as ready once its first change event arrives.
     */
    private boolean contactsReady;
    private boolean sponsorsReady;
    private boolean picturesReady;
    private boolean quickLinksReady;
    private boolean appStoreLinksReady;
    private boolean calendarsReady;
    private boolean documentsReady;
    private boolean formsReady;
    private boolean infoPagesReady;
    private boolean locationsReady;
    private boolean newsfeedSlidesReady;
    /**
     * True once completion is posted or has run, whether from the timeout or from readiness.
     * Readiness events that arrive later then schedule nothing more.
     */
    private boolean completionScheduled;

    /**
     * One main-looper handler holds both the timeout and the delayed completion, so onDestroy can
     * remove both with one call.
     */
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;

    @Bean
    protected ReachService reachService;
    @Bean
    protected ResourceCacheService resourceCacheService;
    @Bean
    protected ContentCheckerService contentCheckerService;
    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected PreferencesManager preferencesManager;

    @ViewById(R.id.firstStartLoadingText)
    protected TextView loadingText;

    /**
     * Order matters: the timeout starts and the fragment registers on the event bus before any
     * request is made. Change events caused by getAnnouncements or checkContents therefore find a
     * subscriber already listening.
     */
    @AfterInject
    protected void afterInjectFirstStart(){
        mainActivity.setTheme(R.style.SplashTheme);
        mainActivity.disableMenu();

        setupTimeout();

        //Register for events
        EventBus.getDefault().register(this);

        //Schedule preloading all pictures
        preloadPictures();

        //Request announcements
        reachService.getAnnouncements();

        //Request all content
        contentCheckerService.checkContents();
    }

    /**
     * Picks a text colour that contrasts with the theme background. When useDarkTextColor says so,
     * the text is black with a white shadow, otherwise white with a black shadow. The shadow has
     * radius 1 and is offset 2 px left and 2 px down.
     */
    @AfterViews
    protected void afterViewsFirstStart() {
        //Create contrast color for text
        String appBackgroundColor = organizationManager.getAppTheme().getAppBackgroundColor();
        if (DisplayUtils.useDarkTextColor(appBackgroundColor)) {
            loadingText.setTextColor(Color.BLACK);
            loadingText.setShadowLayer(1.0f, -2.0f, 2.0f, Color.WHITE);
        } else {
            loadingText.setTextColor(Color.WHITE);
            loadingText.setShadowLayer(1.0f, -2.0f, 2.0f, Color.BLACK);
        }
    }

    private void setupTimeout() {
        // Fallback for content that never fully arrives: it runs onComplete once
        // FIRST_START_TIMEOUT has passed.
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                onComplete();
            }
        };

        // The main looper makes onComplete, which switches fragments, run on the UI thread.
        timeoutHandler = new Handler(Looper.getMainLooper());

        timeoutHandler.postDelayed(timeoutRunnable, FIRST_START_TIMEOUT);
    }

    @Override
    public void onResume() {
        super.onResume();

        //Hide action bar
        ActionBar actionBar = mainActivity.getSupportActionBar();
        // getSupportActionBar returns null when the activity has no action bar, so hiding is
        // skipped in that case.
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Collects the newsfeed header, the logo, the background and each menu icon not marked local.
     * It passes them to the cache at IMMEDIATE priority, so they load while the splash is shown.
     */
    private void preloadPictures() {
        List<String> resources = new ArrayList<>();
        AppSettings appSettings = organizationManager.getAppSettings();

        resources.add(appSettings.getImages().getNewsfeedHeader());
        resources.add(appSettings.getImages().getLogo());
        resources.add(appSettings.getImages().getBackground());

        for (MenuSection menuSection : appSettings.getMenuSections()) {
            for (MenuItem menuItem : menuSection.getMenuItems()) {
                if (!menuItem.isLocalIcon()) {
                    resources.add(menuItem.getIcon());
                }
            }
        }

        resourceCacheService.cacheResources(resources, Priority.IMMEDIATE);
    }

    /**
     * Every subscriber below follows the same pattern: mark its own content type ready, then
     * re-test the combined condition.
     */
    @Subscribe
    public void contactsReady(ContactsChangedEvent event) {
        contactsReady = true;
        onEverythingIsReady();
    }

    @Subscribe
    public void sponsorsReady(SponsorsChangedEvent event) {
        sponsorsReady = true;
        onEverythingIsReady();
    }

    @Subscribe
    public void picturesReady(PicturesChangedEvent event) {
        picturesReady = true;
        onEverythingIsReady();
    }

    @Subscribe
    public void quickLinksReady(QuickLinksChangedEvent event) {
        quickLinksReady = true;
        onEverythingIsReady();
    }

    @Subscribe
    public void appStoreLinksReady(AppStoreLinksChangedEvent event) {
        appStoreLinksReady = true;
        onEverythingIsReady();
    }

    @Subscribe
    public void calendarsReady(CalendarsChangedEvent event) {
        calendarsReady = true;
        onEverythingIsReady();
    }

    @Subscribe
    public void documentsReady(DocumentsChangedEvent event) {
        documentsReady = true;
        onEverythingIsReady();
    }

    @Subscribe
    public void formsReady(FormsChangedEvent event) {
        formsReady = true;
        onEverythingIsReady();
    }

    @Subscribe
    public void locationsReady(LocationsChangedEvent event) {
        locationsReady = true;
        onEverythingIsReady();
    }

    @Subscribe
    public void infoPagesReady(InfoPagesChangedEvent event) {
        infoPagesReady = true;
        onEverythingIsReady();
    }

    @Subscribe
    public void newsfeedSlidesReady(NewsfeedSlidesChangedEvent event) {
        newsfeedSlidesReady = true;
        onEverythingIsReady();
    }

    @UiThread
    protected void onEverythingIsReady() {
        if (!completionScheduled && contactsReady && sponsorsReady && picturesReady && quickLinksReady && appStoreLinksReady && calendarsReady
                && documentsReady && formsReady && infoPagesReady && locationsReady && newsfeedSlidesReady) {
            // Set before posting so that a second event arriving while the 3-second delay runs
            // cannot post completion twice.
            completionScheduled = true;
            //Cancel timeout
            if (timeoutRunnable != null && timeoutHandler != null) {
                // Removes the 30-second fallback so onComplete does not run a second time.
                timeoutHandler.removeCallbacks(timeoutRunnable);
            }

            //Schedule end in 3 seconds
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onComplete();
                }
            }, 3000);
        }
    }

    /**
     * Reached from the timeout or 3 seconds after all content is ready. It stores the first-start
     * flag per organization id, so the flag is tracked separately for each organization, then
     * opens the home fragment titled with the Home string.
     */
    private void onComplete() {
        completionScheduled = true;

        //Save parameter
        preferencesManager.setFirstStartCompleted(organizationManager.getCurrentOrgId(), true);

        //Open home fragment
        mainActivity.openFragment(HomeFragment_.builder().title(getString(R.string.Home)).build(), false, null, R.anim.hold, R.anim.hold);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //Unregister for events
        EventBus.getDefault().unregister(this);

        // Passing null removes every pending runnable on this handler, both the fallback and the
        // 3-second completion, so no fragment switch happens after destruction.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }
}
