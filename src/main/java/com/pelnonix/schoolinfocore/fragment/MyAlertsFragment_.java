/*
 * Extends MyAlertsFragment with AndroidAnnotations wiring for an alert-subscription screen.
 * onCreate injects the title and sponsor-banner arguments and five beans, then calls
 * afterInjectMyAlertsFragment. After onViewCreated the notifier binds seven views, hooks the
 * enable switch to enableClick, and runs the base and screen after-views hooks. checkIfSubscribed
 * and subscribe run their superclass bodies on BackgroundExecutor. checkIfSubscribedDone and
 * subscribeDone hand theirs to the main thread through handler_, splitting the work between a
 * worker and the UI thread.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.NewsfeedCategorySubscriptionAdapter_;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.RestService_;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of MyAlertsFragment that wires its beans, arguments and views; create it with builder().
 */
public final class MyAlertsFragment_
    extends MyAlertsFragment
    implements HasViews, OnViewChangedListener
{

    public final static String TITLE_ARG = "title";
    public final static String SHOW_SPONSOR_BANNER_ARG = "showSponsorBanner";
    /**
     * Own notifier per instance. Its only listener is this fragment, added in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Main-looper handler used by the two Done overrides to get back onto the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current while init_ runs, so the listener registered there
        // lands on it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the arguments, the beans and the after-inject hook have
        // all completed by the time the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null outside the onCreateView to onDestroyView window, so a view lookup made
        // then yields null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A null from the superclass means it supplied no view, so the alerts layout is inflated
        // unattached for the fragment manager to add.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_my_alerts, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass teardown so later lookups return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        categorySubscriptionAdapter = NewsfeedCategorySubscriptionAdapter_.getInstance_(getActivity());
        restService = RestService_.getInstance_(getActivity());
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        // Called last, after every bean and argument field is assigned, so the hook can use any of
        // them but has no views yet.
        afterInjectMyAlertsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyAlertsFragment_.FragmentBuilder_ builder() {
        return new MyAlertsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the view under that id has that type. An id absent from the layout
        // leaves its field null.
        myAlertsEnable = ((Switch) hasViews.findViewById(R.id.myAlertsEnable));
        myAlertsEnableContainer = ((SiaShadowLayout) hasViews.findViewById(R.id.myAlertsEnableContainer));
        myAlertsEnableLabel = ((TextView) hasViews.findViewById(R.id.myAlertsEnableLabel));
        myAlertsCategoriesContainer = ((SiaShadowLayout) hasViews.findViewById(R.id.myAlertsCategoriesContainer));
        myAlertsSponsorView = ((RandomSponsorBannerView) hasViews.findViewById(R.id.myAlertsSponsorView));
        myAlertsContainer = ((RelativeLayout) hasViews.findViewById(R.id.myAlertsContainer));
        myAlertsCategories = ((ListView) hasViews.findViewById(R.id.myAlertsCategories));
        {
            // Looks up the same id as myAlertsEnable, this time as a CompoundButton, and skips the
            // listener when the view is absent.
            CompoundButton view = ((CompoundButton) hasViews.findViewById(R.id.myAlertsEnable));
            if (view!= null) {
                view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Fires on every checked-state change, including changes made in code. The
                        // listener is attached before the after-views hooks, so a setChecked call
                        // inside them also reaches enableClick.
                        MyAlertsFragment_.this.enableClick();
                    }

                }
                );
            }
        }
        // The base hook runs before the screen's own, and both run after all fields and the
        // listener are in place.
        afterViewsContentFragmentBase();
        afterViewsMyAlertsFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
            // Set only when the key is present, so an absent key leaves showSponsorBanner at its
            // superclass default rather than forcing getBoolean's false.
            if (args_.containsKey(SHOW_SPONSOR_BANNER_ARG)) {
                showSponsorBanner = args_.getBoolean(SHOW_SPONSOR_BANNER_ARG);
            }
        }
    }

    @Override
    protected void checkIfSubscribedDone(final boolean result) {
        // Deferred even when already on the main thread, so the superclass handles result only
        // after the current message finishes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyAlertsFragment_.super.checkIfSubscribedDone(result);
            }

        }
        );
    }

    @Override
    protected void subscribeDone(final ApiOperationResult result) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyAlertsFragment_.super.subscribeDone(result);
            }

        }
        );
    }

    @Override
    protected void checkIfSubscribed() {
        // Returns at once, and the superclass body runs on a BackgroundExecutor thread, so that
        // body runs off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyAlertsFragment_.super.checkIfSubscribed();
                } catch (Throwable e) {
                    // Any failure, runtime exceptions and errors included, goes to the default
                    // uncaught-exception handler instead of ending quietly inside the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void subscribe(final boolean subscribe, final Integer categoryId) {
        // Both parameters are captured as finals for the task. categoryId is passed through as the
        // boxed value it arrived as, null included.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyAlertsFragment_.super.subscribe(subscribe, categoryId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyAlertsFragment_.FragmentBuilder_, MyAlertsFragment>
    {


        @Override
        public MyAlertsFragment build() {
            MyAlertsFragment_ fragment_ = new MyAlertsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stored under TITLE_ARG and copied back into title by injectFragmentArguments_ when the
         * fragment is created.
         */
        public MyAlertsFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        /**
         * For example, showSponsorBanner(true) puts true under SHOW_SPONSOR_BANNER_ARG, and
         * onCreate copies it into the showSponsorBanner field. Leaving out the call keeps the
         * field's default.
         */
        public MyAlertsFragment_.FragmentBuilder_ showSponsorBanner(boolean showSponsorBanner) {
            args.putBoolean(SHOW_SPONSOR_BANNER_ARG, showSponsorBanner);
            return this;
        }

    }

}
