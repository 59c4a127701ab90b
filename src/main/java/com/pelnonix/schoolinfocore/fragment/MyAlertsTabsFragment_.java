/*
 * Extends MyAlertsTabsFragment with AndroidAnnotations wiring for a tabbed alerts screen. onCreate
 * reads the title argument, fetches five beans and calls myAlertsTabFragmentAfterInject. After
 * onViewCreated, onViewChanged binds the view pager and tab layout and runs the base and tab
 * after-views hooks. loadMyAlerts runs its superclass body on BackgroundExecutor, and
 * loadMyAlertsFinished is posted to the main thread, so loading and display happen on different
 * threads.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.MyAlerts;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.RestService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of MyAlertsTabsFragment that wires its beans, arguments and views; create it with builder().
 */
public final class MyAlertsTabsFragment_
    extends MyAlertsTabsFragment
    implements HasViews, OnViewChangedListener
{

    public final static String TITLE_ARG = "title";
    /**
     * Per-instance notifier whose only listener is this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Tied to the main looper so that loadMyAlertsFinished always reaches the superclass on the UI
     * thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current while init_ runs, so the listener registered there
        // lands on it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Precedes super.onCreate, so the beans, the title and the after-inject hook are done when
        // the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups yield null outside the onCreateView to onDestroyView window.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated unattached when the superclass supplies no view, and the fragment manager
            // attaches it.
            contentView_ = inflater.inflate(R.layout.fragment_my_alerts_contacts, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Reset first so that later lookups return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        restService = RestService_.getInstance_(getActivity());
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        // Last step of init_, so every injected bean and the title are set when it runs, while
        // views are not yet available.
        myAlertsTabFragmentAfterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyAlertsTabsFragment_.FragmentBuilder_ builder() {
        return new MyAlertsTabsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both fields are assigned before the hooks that may use them. An id absent from the
        // layout leaves its field null.
        tabsViewPager = ((ViewPager) hasViews.findViewById(R.id.tabsViewPager));
        slidingTabs = ((TabLayout) hasViews.findViewById(R.id.slidingTabs));
        afterViewsContentFragmentBase();
        myAlertsTabFragmentAfterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    protected void loadMyAlertsFinished(final MyAlerts myAlerts) {
        // myAlerts is captured as final and handed to the superclass later on the main thread,
        // even when the post comes from that thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyAlertsTabsFragment_.super.loadMyAlertsFinished(myAlerts);
            }

        }
        );
    }

    @Override
    protected void loadMyAlerts() {
        // The call returns immediately and the superclass body runs on a worker. Anything it
        // throws is passed to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyAlertsTabsFragment_.super.loadMyAlerts();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyAlertsTabsFragment_.FragmentBuilder_, MyAlertsTabsFragment>
    {


        @Override
        public MyAlertsTabsFragment build() {
            // Builds a new fragment each time with the builder's bundle. title(...) is the only
            // value this builder adds to it.
            MyAlertsTabsFragment_ fragment_ = new MyAlertsTabsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public MyAlertsTabsFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}
