/*
 * Extends HomeFragment with the wiring its annotations ask for. onCreate reads the fragment
 * arguments, looks up the shared service and adapter beans and calls the after-inject hook. Once
 * the view exists, onViewChanged binds every annotated view field before the after-views hooks
 * run. HomeFragment methods marked for the UI thread are re-posted to a main-looper handler, and
 * those marked for background work go to BackgroundExecutor, so each call returns at once and its
 * body runs later. Instances come from builder(), which stores the title and news id in the
 * argument bundle that injectFragmentArguments_ reads back under the same keys.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.NewsItemAdapter_;
import com.pelnonix.schoolinfocore.adapter.VerticalGridMenuAdapter_;
import com.pelnonix.schoolinfocore.model.dto.v2.AbDayDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNodePage;
import com.pelnonix.schoolinfocore.service.AppReloadService_;
import com.pelnonix.schoolinfocore.service.AppSettingsService_;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.ReachService_;
import com.pelnonix.schoolinfocore.service.RestService_;
import com.pelnonix.schoolinfocore.service.UserProfileService_;
import com.pelnonix.schoolinfocore.view.LoadMoreListView;
import com.pelnonix.schoolinfocore.view.NewsfeedSliderHeader;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;
import com.pelnonix.schoolinfocore.view.SwipeableRelativeLayout;
import com.pelnonix.schoolinfocore.widget.SiaGridView;

import me.relex.circleindicator.CircleIndicator;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of HomeFragment that wires its beans, arguments and views; create it with builder().
 */
public final class HomeFragment_
    extends HomeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder's setters and injectFragmentArguments_; renaming only one
     * side leaves the argument silently unset.
     */
    public final static String TITLE_ARG = "title";
    public final static String NEWS_ID_ARG = "newsId";
    /**
     * Collects the listeners registered during init_ and is fired from onViewCreated, so view
     * binding happens once per created view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView; findViewById searches only inside it and returns null
     * while it is unset.
     */
    private View contentView_;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread calls
     * the overridden method.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current while init_ runs, so the listener registered there
        // lands on it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so arguments and beans are already set when
        // HomeFragment's own onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // There is no root view before onCreateView and after onDestroyView, so lookups give null
        // instead of failing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by HomeFragment wins. Only when it returns null is fragment_home
        // inflated, with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_home, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the root reference lets the old view hierarchy be released while the fragment
        // itself lives on, and makes later lookups return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier that onCreate made current, which is this fragment's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // All beans are looked up with the activity as context before afterInjectHomeFragment, so
        // that hook can use every one of them.
        newsItemAdapter = NewsItemAdapter_.getInstance_(getActivity());
        verticalGridMenuAdapter = VerticalGridMenuAdapter_.getInstance_(getActivity());
        reachService = ReachService_.getInstance_(getActivity());
        userProfileService = UserProfileService_.getInstance_(getActivity());
        contentManager = ContentManager_.getInstance_(getActivity());
        restService = RestService_.getInstance_(getActivity());
        appSettingsService = AppSettingsService_.getInstance_(getActivity());
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(getActivity());
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        appReloadService = AppReloadService_.getInstance_(getActivity());
        afterInjectHomeFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after HomeFragment's onViewCreated, then binds the views and calls the after-views
        // hooks through onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HomeFragment_.FragmentBuilder_ builder() {
        return new HomeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the root view. A missing id leaves the field null, and
        // a view of another type throws ClassCastException at the cast.
        newsListView = ((LoadMoreListView) hasViews.findViewById(R.id.homeNewsList));
        newsFeedBottomBar = ((LinearLayout) hasViews.findViewById(R.id.newsFeedBottomBar));
        menuPager = ((ViewPager) hasViews.findViewById(R.id.menuPager));
        menuPagerIndicator = ((CircleIndicator) hasViews.findViewById(R.id.menuPagerIndicator));
        menuVerticalGrid = ((SiaGridView) hasViews.findViewById(R.id.menuVerticalGrid));
        sliderHeader = ((NewsfeedSliderHeader) hasViews.findViewById(R.id.newsFeedSliderHeader));
        sponsorBanner = ((RandomSponsorBannerView) hasViews.findViewById(R.id.homeSponsorBanner));
        contentContainer = ((LinearLayout) hasViews.findViewById(R.id.homeContentContainer));
        bottomContainer = ((LinearLayout) hasViews.findViewById(R.id.homeBottomContainer));
        abDayText = ((TextView) hasViews.findViewById(R.id.abDayText));
        homeContainer = ((SwipeableRelativeLayout) hasViews.findViewById(R.id.homeFragmentContainer));
        // The base class hook runs before HomeFragment's, so the latter can rely on what the base
        // sets up.
        afterViewsContentFragmentBase();
        afterViewsHomeFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no bundle, or with a key missing, the fields keep their current values.
        if (args_!= null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(NEWS_ID_ARG)) {
                // The builder stores this as a Serializable, so an explicit null news id comes
                // back as null rather than as a default number.
                newsId = ((Integer) args_.getSerializable(NEWS_ID_ARG));
            }
        }
    }

    @Override
    protected void setupAbDay(final List<AbDayDataNode> abDays) {
        // Posting defers the body to the main thread even when the caller is already on it, so
        // code after a call to setupAbDay runs before the list is applied.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                HomeFragment_.super.setupAbDay(abDays);
            }

        }
        );
    }

    @Override
    protected void loadPageInAdapter(final NewsDataNodePage page) {
        // Same deferral: a page handed over from a background thread reaches the adapter only on
        // the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                HomeFragment_.super.loadPageInAdapter(page);
            }

        }
        );
    }

    @Override
    protected void disableLoadMore() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                HomeFragment_.super.disableLoadMore();
            }

        }
        );
    }

    @Override
    protected void setupHeader() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                HomeFragment_.super.setupHeader();
            }

        }
        );
    }

    @Override
    protected void showRoleSelectorDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                HomeFragment_.super.showRoleSelectorDialog();
            }

        }
        );
    }

    @Override
    protected void setupHeaderAndBottomBar() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                HomeFragment_.super.setupHeaderAndBottomBar();
            }

        }
        );
    }

    @Override
    protected void loadAbDayText() {
        // HomeFragment's body runs on a BackgroundExecutor worker thread, and the caller gets
        // control back before the load starts or finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HomeFragment_.super.loadAbDayText();
                } catch (Throwable e) {
                    // A failure on the worker is passed to the default uncaught exception handler
                    // rather than being lost with the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void fetchReachData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HomeFragment_.super.fetchReachData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void checkRole() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HomeFragment_.super.checkRole();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void loadNextNewsPage() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HomeFragment_.super.loadNextNewsPage();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void resetBadgeCounter() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HomeFragment_.super.resetBadgeCounter();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void downloadAppOptions() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HomeFragment_.super.downloadAppOptions();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void showRoleSelectorDialogIfNeeded() {
        // The check runs on a worker, but any call to showRoleSelectorDialog, including one from
        // this worker, goes through the override above and is posted to the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HomeFragment_.super.showRoleSelectorDialogIfNeeded();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<HomeFragment_.FragmentBuilder_, HomeFragment>
    {


        @Override
        public HomeFragment build() {
            // Always builds the subclass so the wiring above runs; the builder's bundle becomes
            // the fragment's arguments and is read back in onCreate.
            HomeFragment_ fragment_ = new HomeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public HomeFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public HomeFragment_.FragmentBuilder_ newsId(Integer newsId) {
            // putSerializable accepts null, so newsId(null) stores a key whose value reads back as
            // null.
            args.putSerializable(NEWS_ID_ARG, newsId);
            return this;
        }

    }

}
