/*
 * Builds and wires the working CalendarsFragment: it creates the fragment with an optional title
 * argument, fills the inherited service fields and the calendar adapter, inflates the generic list
 * layout, binds the view fields and runs the setup hooks. Injection and the after-inject hook
 * happen inside onCreate, ahead of the base class's own onCreate. View binding happens once
 * onViewCreated fires the notifier, and it ends with afterViewsCalendarsFragment, which may open
 * an event list at once. UI calls such as filtering, empty messages, the soft keyboard and sponsor
 * visibility are always deferred onto the main thread.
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
import com.pelnonix.schoolinfocore.adapter.CalendarAdapter_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;
import com.pelnonix.schoolinfocore.view.SiaListView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CalendarsFragment_
    extends CalendarsFragment
    implements HasViews, OnViewChangedListener
{

    public final static String TITLE_ARG = "title";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The temporary notifier swap makes listeners registered during init_ belong to this
        // fragment; restoring the old one keeps it from catching registrations made by others
        // later.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Because this runs first, the adapter is already loading items when CalendarsFragment's
        // setters have set the parent calendar before creation.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null whenever no view is held, i.e. before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only if the base class produced no view of its own; container is
        // passed for layout parameters but not attached to.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_generic_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The reference is dropped before the base teardown so findViewById stops reaching a view
        // being destroyed.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Per-activity singletons, so this must run once the fragment is attached and getActivity
        // is non-null.
        appThemeService = AppThemeService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        calendarAdapter = CalendarAdapter_.getInstance_(getActivity());
        // Runs with all beans set, letting the hook hand the parent calendar to the adapter and
        // load items.
        afterInjectCalendarsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Now that the view exists, the notifier calls back into onViewChanged to bind fields and
        // run the hooks.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CalendarsFragment_.FragmentBuilder_ builder() {
        return new CalendarsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        emptyMessage = ((TextView) hasViews.findViewById(R.id.emptyMessage));
        randomSponsorBannerView = ((RandomSponsorBannerView) hasViews.findViewById(R.id.randomSponsorBannerView));
        genericListView = ((SiaListView) hasViews.findViewById(R.id.genericListView));
        filterText = ((SearchView) hasViews.findViewById(R.id.genericListViewFilter));
        filterContainer = ((SiaShadowLayout) hasViews.findViewById(R.id.genericListViewFilterContainer));
        emptyMessageHolder = ((SiaShadowLayout) hasViews.findViewById(R.id.emptyMessageHolder));
        // Base hooks run first; afterViewsCalendarsFragment relies on genericListView and the
        // filter views being bound and prepared by them.
        afterViewsContentFragmentBase();
        afterViewsOfflineFragmentBase();
        afterViewsCalendarsFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only a title present in the arguments overwrites the inherited title field.
        if (args_!= null) {
            if (args_.containsKey(CalendarsFragment_.TITLE_ARG)) {
                title = args_.getString(CalendarsFragment_.TITLE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CalendarsFragment_.FragmentBuilder_, CalendarsFragment>
    {


        @Override
        public CalendarsFragment build() {
            // Each build makes a new instance carrying the builder's argument bundle, which
            // injectFragmentArguments_ reads during onCreate.
            CalendarsFragment_ fragment_ = new CalendarsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public CalendarsFragment_.FragmentBuilder_ title(String title) {
            args.putString(CalendarsFragment_.TITLE_ARG, title);
            return this;
        }

    }

    /**
     * Bound to the main looper, so every posted runnable below runs on the UI thread in posting
     * order.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void refreshAdapterFilter(final CharSequence filterText) {
        // Posting always defers the base call, even on the UI thread, so it runs after the current
        // callback, for instance after the view setup that triggered it has finished.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                CalendarsFragment_.super.refreshAdapterFilter(filterText);
            }

        });
    }

    @Override
    public void showEmptyMessage(final String message) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                CalendarsFragment_.super.showEmptyMessage(message);
            }

        });
    }

    @Override
    public void setupSoftKeyboard() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                CalendarsFragment_.super.setupSoftKeyboard();
            }

        });
    }

    @Override
    public void setSponsorVisibility(final boolean show) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                CalendarsFragment_.super.setSponsorVisibility(show);
            }

        });
    }

}
