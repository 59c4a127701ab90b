/*
 * Runs EventsFragment inside the Android lifecycle. onCreate reads the title from the arguments,
 * fetches the bean instances and calls afterInjectEventsFragment; onCreateView inflates
 * fragment_events; onViewCreated triggers onViewChanged, which binds the view fields and then runs
 * the base after-views hook followed by the events one. The UI-thread methods are posted again to
 * a main-looper Handler, and FragmentBuilder_ creates instances that carry the title argument.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.EventAdapter_;
import com.pelnonix.schoolinfocore.adapter.EventListAdapter_;
import com.pelnonix.schoolinfocore.infrastructure.SiaListViewFilterHandler_;
import com.pelnonix.schoolinfocore.model.dto.v2.CalendarDataNode;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.view.SiaListView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EventsFragment_
        extends EventsFragment
        implements HasViews, OnViewChangedListener {

    public static final String TITLE_ARG = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_, so the registration inside init_ ties this
        // fragment to its own notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so view lookups outside that
        // span yield null.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates fragment_events here only when the superclass returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_events, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass call, so findViewById stops returning views of the
        // destroyed layout.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read and the beans fetched before afterInjectEventsFragment runs, and
        // parentCalendar must already be set by then because that method filters its events.
        injectFragmentArguments_();
        eventListAdapter = EventListAdapter_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        filterHandler = SiaListViewFilterHandler_.getInstance_(getActivity());
        eventAdapter = EventAdapter_.getInstance_(getActivity());
        afterInjectEventsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged fires only after the superclass has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        eventFilter = (SearchView) hasViews.findViewById(R.id.eventFilter);
        eventFilterContainer = (SiaShadowLayout) hasViews.findViewById(R.id.eventFilterContainer);
        eventsListView = (SiaListView) hasViews.findViewById(R.id.eventsListView);
        selectedDateEvents = (SiaListView) hasViews.findViewById(R.id.selectedDateEvents);
        eventsRoot = (LinearLayout) hasViews.findViewById(R.id.eventsRoot);
        // The base hook runs first, so its setup is finished before afterViewsEventsFragment shows
        // progress and schedules setup.
        afterViewsContentFragmentBase();
        afterViewsEventsFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_ = true;
        // The superclass handles the item first; actionSubscribe is handled here only when the
        // superclass returns false, and other unknown items return false.
        boolean superResult_ = super.onOptionsItemSelected(item);
        if (!superResult_) {
            if (item.getItemId() == R.id.actionSubscribe) {
                actionSubscribeSelected();
            } else {
                result_ = false;
            }
        }
        return result_;
    }

    @Override
    public void onCalendarsChangedDone(final CalendarDataNode updatedCalendar) {
        // The call is posted even when already on the main thread, so it runs after the current
        // message has finished.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                EventsFragment_.super.onCalendarsChangedDone(updatedCalendar);
            }
        });
    }

    @Override
    public void setup() {
        // Because the 600 ms runnable calls this method, the hide broadcast that follows it runs
        // before setup's body does.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                EventsFragment_.super.setup();
            }
        });
    }

    @Override
    public void presentSelectedDayEvents(final int year, final int month, final int day) {
        // A posted call reads eventsMonthly and the adapters when it runs, not when it was
        // requested.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                EventsFragment_.super.presentSelectedDayEvents(year, month, day);
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, EventsFragment> {

        @Override
        public EventsFragment build() {
            EventsFragment_ fragment_ = new EventsFragment_();
            // The builder's bundle becomes the fragment's arguments, so the title is read in
            // onCreate; parentCalendar and iCalUrl are not carried and must be set through the
            // setters before creation.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }
    }
}
