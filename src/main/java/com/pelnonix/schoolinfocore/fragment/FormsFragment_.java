/*
 * Concrete FormsFragment subclass that performs dependency injection and view binding; callers
 * obtain it through builder(). During onCreate, init_ reads the title argument, fetches each bean
 * and then calls afterInjectFormsFragment. After the view is created, onViewChanged looks up the
 * views and runs the afterViews hooks from the base classes down. Several superclass methods are
 * overridden so that their bodies run later on the main thread.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.FormListItemAdapter_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;
import com.pelnonix.schoolinfocore.view.SiaListView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FormsFragment_ extends FormsFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps a shared notifier. Installing this instance's notifier lets init_
        // register the fragment with it, and restoring the previous one afterwards keeps the
        // registrations of other fragments separate.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Argument key written by FragmentBuilder_.title and read by injectFragmentArguments_.
     */
    public static final String TITLE_ARG = "title";

    @Override
    public View findViewById(int id) {
        // Lookups go through contentView_, so they return null before onCreateView and after
        // onDestroyView.
        return (contentView_ == null ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Falls back to inflating fragment_generic_list when the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_generic_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared first, so findViewById stops reaching into the destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Order matters: arguments and beans must be set before afterInjectFormsFragment, which uses
     * formsAdapter, preferencesManager and networkCheckerService.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        appThemeService = AppThemeService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        formsAdapter = FormListItemAdapter_.getInstance_(getActivity());
        afterInjectFormsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on each listener registered with this instance's notifier, which
        // here is this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * An id that is absent from the layout leaves its field null. The hooks then run superclass
     * first, so afterViewsFormsFragment sees genericListView already bound.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        emptyMessageHolder = (SiaShadowLayout) hasViews.findViewById(R.id.emptyMessageHolder);
        filterContainer = (SiaShadowLayout) hasViews.findViewById(R.id.genericListViewFilterContainer);
        randomSponsorBannerView = (RandomSponsorBannerView) hasViews.findViewById(R.id.randomSponsorBannerView);
        genericListView = (SiaListView) hasViews.findViewById(R.id.genericListView);
        emptyMessage = (TextView) hasViews.findViewById(R.id.emptyMessage);
        filterText = (SearchView) hasViews.findViewById(R.id.genericListViewFilter);
        afterViewsContentFragmentBase();
        afterViewsOfflineFragmentBase();
        afterViewsFormsFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments or no title key, title keeps its current value.
        if (args_ != null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    /**
     * Main-looper handler used by the four overrides below.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Each override below always posts, even when already on the main thread. The superclass body
     * therefore runs in a later message, not inline.
     */
    @Override
    public void refreshAdapterFilter(final CharSequence str) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                FormsFragment_.super.refreshAdapterFilter(str);
            }
        });
    }

    @Override
    public void setupSoftKeyboard() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                FormsFragment_.super.setupSoftKeyboard();
            }
        });
    }

    @Override
    public void showEmptyMessage(final String title) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                FormsFragment_.super.showEmptyMessage(title);
            }
        });
    }

    @Override
    public void setSponsorVisibility(final boolean visible) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                FormsFragment_.super.setSponsorVisibility(visible);
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, FormsFragment> {

        /**
         * Creates the concrete subclass and attaches the collected arguments. The declared type is
         * FormsFragment, so callers can call its setters before it is added.
         */
        @Override
        public FormsFragment build() {
            FormsFragment_ fragment_ = new FormsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the title under TITLE_ARG; it is copied into title during onCreate.
         */
        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }
    }
}
