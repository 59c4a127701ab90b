/*
 * Runs an opened organization. After the views are bound it sets up the navigation drawer, applies
 * the theme background, subscribes to the default EventBus and registers a progress broadcast
 * receiver, then lets the start screen open only past the cancelled-school and password checks.
 * Drawer picks arrive in onNavigationDrawerItemSelected, which maps each app function to a
 * fragment, a browser, another activity or a dialog; every fragment goes through openFragment into
 * R.id.container. Other screens reach this activity through events: opening content, dimming the
 * background, locking the drawer during language choice, and token expiry or logout, which clear
 * the auth data and restart in a new task.
 */
package com.pelnonix.schoolinfocore.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.LanguagesAdapter;
import com.pelnonix.schoolinfocore.event.FadeInMainBackgroundOpacityEvent;
import com.pelnonix.schoolinfocore.event.FadeOutMainBackgroundOpacityEvent;
import com.pelnonix.schoolinfocore.event.LanguageSelectionEndedEvent;
import com.pelnonix.schoolinfocore.event.LanguageSelectionStartedEvent;
import com.pelnonix.schoolinfocore.event.LogoutEvent;
import com.pelnonix.schoolinfocore.event.OpenFragmentEvent;
import com.pelnonix.schoolinfocore.event.OpenSingleAppEvent;
import com.pelnonix.schoolinfocore.event.OpenSingleDocumentEvent;
import com.pelnonix.schoolinfocore.event.OpenSinglePictureEvent;
import com.pelnonix.schoolinfocore.event.PasswordDialogClosedEvent;
import com.pelnonix.schoolinfocore.event.RefreshTokenExpiredEvent;
import com.pelnonix.schoolinfocore.fragment.AboutFragment_;
import com.pelnonix.schoolinfocore.fragment.AppStoreLinksFragment;
import com.pelnonix.schoolinfocore.fragment.AppStoreLinksFragment_;
import com.pelnonix.schoolinfocore.fragment.CalendarsFragment_;
import com.pelnonix.schoolinfocore.fragment.ContactsFragment_;
import com.pelnonix.schoolinfocore.fragment.DocumentsFragment_;
import com.pelnonix.schoolinfocore.fragment.FirstStartFragment_;
import com.pelnonix.schoolinfocore.fragment.FormsFragment_;
import com.pelnonix.schoolinfocore.fragment.HallPassFragment_;
import com.pelnonix.schoolinfocore.fragment.HomeFragment_;
import com.pelnonix.schoolinfocore.fragment.InfoPageFragment_;
import com.pelnonix.schoolinfocore.fragment.MapFragment_;
import com.pelnonix.schoolinfocore.fragment.MyAlertsTabsFragment_;
import com.pelnonix.schoolinfocore.fragment.MyAssignmentsFragment_;
import com.pelnonix.schoolinfocore.fragment.MyProfileFragment_;
import com.pelnonix.schoolinfocore.fragment.NavigationDrawerFragment;
import com.pelnonix.schoolinfocore.fragment.NewsFragment_;
import com.pelnonix.schoolinfocore.fragment.OkaloosaMyGradesFragment_;
import com.pelnonix.schoolinfocore.fragment.PicturesFragment;
import com.pelnonix.schoolinfocore.fragment.PicturesFragment_;
import com.pelnonix.schoolinfocore.fragment.QuickLinksFragment_;
import com.pelnonix.schoolinfocore.fragment.SponsorsFragment_;
import com.pelnonix.schoolinfocore.fragment.StudentIdFragment_;
import com.pelnonix.schoolinfocore.fragment.SupplyListsFragment_;
import com.pelnonix.schoolinfocore.fragment.TipLineFragment_;
import com.pelnonix.schoolinfocore.fragment.WebFragment;
import com.pelnonix.schoolinfocore.infrastructure.FileService;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.infrastructure.ShareDialogFactory;
import com.pelnonix.schoolinfocore.model.dto.v2.About;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.PasswordOptions;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.CanceledOrgDialogFactory;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.ResourceViewerService;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.PasswordInputDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts every screen of an organization: the drawer, the fragment container and the gates that
 * run once the settings are loaded (cancelled school, school password, first start).
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        ProgressIntentReceiver.ProgressIntentReceivedCallbacks {

    @Extra
    protected Integer orgId;
    /**
     * Boxed extras, so an absent extra leaves them null rather than 0.
     */
    @Extra
    protected Integer newsId;
    @Extra
    protected Integer specialNotificationId;

    @ViewById(R.id.drawer_layout)
    protected DrawerLayout drawerLayout;
    @ViewById(R.id.mainBackground)
    protected ImageView mainBackground;
    @ViewById(R.id.mainProgress)
    protected View mainProgress;

    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected PreferencesManager preferencesManager;
    @Bean
    protected AppThemeService appThemeService;
    @Bean
    protected CanceledOrgDialogFactory canceledOrgDialogFactory;
    @Bean
    protected ResourceViewerService resourceViewerService;
    @Bean
    protected ShareDialogFactory shareDialogFactory;
    @Bean
    protected FileService fileService;
    @Bean
    protected LanguagesAdapter languagesAdapter;

    /**
     * Set in afterViewsMainActivity. enableMenu and disableMenu use it without a null check, so
     * they must not run before the views are bound.
     */
    private NavigationDrawerFragment navigationDrawerFragment;
    private ProgressIntentReceiver progressIntentReceiver;

    @AfterViews
    protected void afterViewsMainActivity() {
        // The drawer fragment is declared in the layout and found by id rather than built here.
        navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        navigationDrawerFragment.setup(R.id.navigation_drawer, drawerLayout);
        appThemeService.setAppBackground(mainBackground);

        // Registered here and unregistered in onDestroy, so the subscribers below receive events
        // only between those two calls.
        EventBus.getDefault().register(this);
        progressIntentReceiver = new ProgressIntentReceiver();
        progressIntentReceiver.setCallbacks(this);
        // The receiver reports back through showProgress and hideProgress, the callbacks set just
        // above.
        registerReceiver(progressIntentReceiver, ProgressIntentReceiver.getIntentFilter());

        // A cancelled school shows only its dialog; a protected school opens after its password.
        if (!canceledOrgDialogFactory.showDialogIfNeeded(this) && !showPasswordDialogIfNeeded()) {
            // When the password dialog shows, the start screen opens later from
            // onPasswordDialogClosed; a cancelled school never reaches it here.
            openStartFragment();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (progressIntentReceiver != null) {
            unregisterReceiver(progressIntentReceiver);
        }
        super.onDestroy();
    }

    private void openStartFragment() {
        // First-start completion is stored per organization, so every school shows
        // FirstStartFragment once.
        if (!preferencesManager.isFirstStartCompleted(organizationManager.getCurrentOrgId())) {
            // The start screen is not put on the back stack, so Back from it leaves the activity.
            openFragment(FirstStartFragment_.builder().build(), false, null);
        } else {
            // A special notification id opens the supply lists, which HomeFragment does for -1.
            Integer startNewsId = specialNotificationId != null ? Integer.valueOf(-1) : newsId;
            // For example, specialNotificationId 5 passes -1 as newsId; without a special
            // notification, newsId passes through and may be null.
            openFragment(HomeFragment_.builder().title(getString(R.string.Home)).newsId(startNewsId).build(), false, null);
        }
    }

    /**
     * Returns true while the school's password has not been entered on this device.
     */
    private boolean showPasswordDialogIfNeeded() {
        // Returns false, so no dialog shows, when there are no settings or options, the option is
        // disabled, the password is null or empty, or the stored password for this school already
        // matches.
        AppSettings appSettings = organizationManager.getAppSettings();
        final PasswordOptions options = appSettings != null ? appSettings.getPasswordOptions() : null;
        final int currentOrgId = organizationManager.getCurrentOrgId();
        if (options == null || !options.isEnabled()
                || StringUtils.isNullOrEmpty(options.getPassword())
                || options.getPassword().equals(preferencesManager.getOrganizationPassword(currentOrgId))) {
            return false;
        }

        final PasswordInputDialog dialog = new PasswordInputDialog(this);
        dialog.setContentView(R.layout.dialog_password);
        // The dialog cannot be cancelled, so Back cannot get past it; only the right password
        // closes it.
        dialog.setCancelable(false);
        final EditText input = (EditText) dialog.findViewById(R.id.passwordInput);
        Button okButton = (Button) dialog.findViewById(R.id.passwordOkButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = input.getText().toString();
                // A match is saved for this school id, so later launches skip the dialog. The
                // posted event then opens the start screen through onPasswordDialogClosed.
                if (options.getPassword().equals(password)) {
                    preferencesManager.setOrganizationPassword(currentOrgId, password);
                    dialog.dismiss();
                    EventBus.getDefault().post(new PasswordDialogClosedEvent());
                } else {
                    // On a wrong password the dialog stays open and only a toast is shown.
                    Toast.makeText(MainActivity.this, R.string.wrong_password, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
        return true;
    }

    public void openFragment(Fragment fragment) {
        // The class's simple name serves as both the fragment tag and the back stack name.
        openFragment(fragment, true, fragment.getClass().getSimpleName());
    }

    public void openFragment(Fragment fragment, boolean addToBackStack, String backStackTag) {
        openFragment(fragment, addToBackStack, backStackTag, 0, 0);
    }

    /**
     * An animation id of 0 means none, so custom animations are set only when either id is
     * nonzero.
     */
    public void openFragment(Fragment fragment, boolean addToBackStack, String tag, int enterAnim, int exitAnim) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (enterAnim != 0 || exitAnim != 0) {
            transaction.setCustomAnimations(enterAnim, exitAnim);
        }
        transaction.replace(R.id.container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // This commit also works after the activity's state is saved, as when an event arrives in
        // the background; such a transaction can be lost if the state is later restored.
        transaction.commitAllowingStateLoss();
        // Every opened fragment closes the drawer, when there is one.
        if (navigationDrawerFragment != null) {
            navigationDrawerFragment.closeDrawer();
        }
    }

    public NavigationDrawerFragment getNavigationDrawerFragment() {
        return navigationDrawerFragment;
    }

    public void enableMenu() {
        navigationDrawerFragment.enableDrawer();
    }

    public void disableMenu() {
        navigationDrawerFragment.disableDrawer();
    }

    @Override
    public void onNavigationDrawerItemSelected(AppSystemFunction appSystemFunction, String url, String label, boolean openInBrowser, int itemId) {
        // A non-empty label from the drawer item takes precedence over the default title for the
        // function.
        String title = !StringUtils.isNullOrEmpty(label) ? label : organizationManager.getTitleForAppFunction(appSystemFunction);
        switch (appSystemFunction) {
            case Home:
                // Home ignores the computed title and is not put on the back stack, matching the
                // start screen.
                openFragment(HomeFragment_.builder().title(getString(R.string.Home)).build(), false, null);
                break;
            case Newsfeed:
                openFragment(NewsFragment_.builder().title(title).build());
                break;
            case Calendars:
                openFragment(CalendarsFragment_.builder().title(title).build());
                break;
            case Contacts:
                openFragment(ContactsFragment_.builder().title(title).build());
                break;
            case Forms:
                openFragment(FormsFragment_.builder().title(title).build());
                break;
            case Map:
                openFragment(MapFragment_.builder().title(title).build());
                break;
            case QuickLinks:
                openFragment(QuickLinksFragment_.builder().title(title).build());
                break;
            case AppStoreLinks:
                openFragment(AppStoreLinksFragment_.builder().title(title).build());
                break;
            case Documents:
                openFragment(DocumentsFragment_.builder().title(title).build());
                break;
            case Pictures:
                openFragment(PicturesFragment_.builder().title(title).build());
                break;
            case InfoPage:
                // itemId is passed only to InfoPage; other functions ignore it.
                openFragment(InfoPageFragment_.builder().title(title).infoPageId(itemId).build());
                break;
            case SupplyLists:
                openFragment(SupplyListsFragment_.builder().title(title).build());
                break;
            case StudentId:
                openFragment(StudentIdFragment_.builder().title(title).build());
                break;
            case MyAssignments:
                openFragment(MyAssignmentsFragment_.builder().title(title).build());
                break;
            case HallPass:
                openFragment(HallPassFragment_.builder().title(title).build());
                break;
            case TipLine:
                openFragment(TipLineFragment_.builder().title(title).build());
                break;
            case ShareApp:
                shareApp();
                break;
            case MyAlerts:
                openFragment(MyAlertsTabsFragment_.builder().title(title).build());
                break;
            case Language:
                showLanguageDialog();
                break;
            case OkaloosaMyGrades:
                openFragment(OkaloosaMyGradesFragment_.builder().title(title).build());
                break;
            case About:
                openFragment(AboutFragment_.builder().title(title).build());
                break;
            case Sponsors:
                openFragment(SponsorsFragment_.builder().title(title).build());
                break;
            case Web:
                // openInBrowser matters only for Web items; otherwise the url loads inside
                // WebFragment under the item's title.
                if (openInBrowser) {
                    Utils.openUrlInBrowser(this, url);
                } else {
                    WebFragment.openUrl(this, title, url);
                }
                break;
            case MySites:
                // Starts the selector on top without finishing this activity, so Back returns
                // here.
                startActivity(new Intent(this, OrganizationSelectorActivity_.class));
                break;
            case OpenResource:
                resourceViewerService.openResource(url, title);
                break;
            case MyProfile:
                openFragment(MyProfileFragment_.builder().title(title).build());
                break;
        }
    }

    /**
     * Shares the school's own share text; with no link, Facebook gets the marketing url.
     */
    private void shareApp() {
        // Requires app settings to be loaded; the about info is read once, when the dialog is
        // requested.
        final About aboutInfo = organizationManager.getAppSettings().getAboutInfo();
        shareDialogFactory.showShareDialogFor(new ShareDialogFactory.ICanBeShared() {
            @Override
            public String getShareSubject() {
                return aboutInfo.getShareSubject();
            }

            @Override
            public String getShareBody() {
                return aboutInfo.getShareBody();
            }

            @Override
            public String getShareLink() {
                return null;
            }

            @Override
            public int getShareDialogTitleId() {
                return R.string.Share_via_text;
            }
        });
    }

    private void showLanguageDialog() {
        // The started event disables the drawer through onLanguageSelectionStarted, and the
        // dismiss listener's ended event enables it again, so the drawer stays locked while the
        // dialog is open.
        EventBus.getDefault().post(new LanguageSelectionStartedEvent());
        new AlertDialog.Builder(this)
                .setAdapter(languagesAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking an item stores its gTran abbreviation and dismisses the dialog,
                        // which triggers the ended event.
                        preferencesManager.setSelectedLanguageGTranCode(languagesAdapter.getItem(which).getgTranAbbreviation());
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        EventBus.getDefault().post(new LanguageSelectionEndedEvent());
                    }
                })
                .show();
    }

    @Override
    public void showProgress() {
        mainProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mainProgress.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenFragment(OpenFragmentEvent event) {
        Fragment fragment = event.getFragment();
        // The fragment's class name is the tag whether or not the event asks for the back stack.
        openFragment(fragment, event.isWithBackStack(), fragment.getClass().getSimpleName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenSingleDocumentEvent(OpenSingleDocumentEvent event) {
        fileService.downloadAndOpenSiaFile(event.getDocument().getFile());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenSingleAppEvent(OpenSingleAppEvent event) {
        AppStoreLinksFragment.openApp(this, event.getApp(), true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenSinglePictureEvent(OpenSinglePictureEvent event) {
        PicturesFragment.openPicture(this, event.getPicture());
    }

    /**
     * Without a thread mode this runs on the posting thread; showLanguageDialog posts from the
     * main thread, so the drawer calls happen there.
     */
    @Subscribe
    public void onLanguageSelectionStarted(LanguageSelectionStartedEvent event) {
        disableMenu();
    }

    @Subscribe
    public void onLanguageSelectionEnded(LanguageSelectionEndedEvent event) {
        enableMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFadeOutMainBackgroundOpacity(FadeOutMainBackgroundOpacityEvent event) {
        // Animates the background to 30% opacity; the fade-in event restores it to fully opaque.
        mainBackground.animate().alpha(0.3f);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFadeInMainBackgroundOpacity(FadeInMainBackgroundOpacityEvent event) {
        mainBackground.animate().alpha(1f);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPasswordDialogClosed(PasswordDialogClosedEvent event) {
        openStartFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTokenExpiredEvent(RefreshTokenExpiredEvent event) {
        // Clears the tokens and the login flags, then opens the login screen in a fresh task,
        // which also removes this activity.
        preferencesManager.clearAuthData();
        preferencesManager.setLoginInfo(false, false);
        LoginActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        preferencesManager.clearAuthData();
        // Logout also drops the profile data and, unlike token expiry, restarts from
        // StarterActivity rather than the login screen.
        preferencesManager.setProfileData(null);
        preferencesManager.setLoginInfo(false, false);
        StarterActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
    }
}
