/*
 * Shows one calendar's events in two tabs and opens event details when an event is tapped. The
 * first tab is a month calendar that marks days with events and lists the chosen day's events
 * through eventAdapter; the second is a searchable list of upcoming events in eventListAdapter.
 * After injection the upcoming events fill the list adapter. After the views are bound, a delayed
 * setup builds the tabs and the Caldroid calendar, whose month changes fill eventsMonthly and
 * drive the marking and the per-day list. setParentCalendar must be called before the fragment is
 * created, because afterInjectEventsFragment reads it during onCreate. While resumed, the fragment
 * listens on the EventBus for calendar changes and answers by opening a new instance that holds
 * the updated calendar.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.roomorama.caldroid.CaldroidListener;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.EventAdapter;
import com.pelnonix.schoolinfocore.adapter.EventListAdapter;
import com.pelnonix.schoolinfocore.event.OpenFragmentEvent;
import com.pelnonix.schoolinfocore.event.content.CalendarsChangedEvent;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.infrastructure.SiaListViewFilterHandler;
import com.pelnonix.schoolinfocore.model.dto.v2.CalendarDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.util.DataNodeUtils;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.TabUtils;
import com.pelnonix.schoolinfocore.util.UrlUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.AnimatedTabHostListener;
import com.pelnonix.schoolinfocore.view.SiaListView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;

/**
 * The fragment is its own item-click listener for both lists and its own tab-change handler, which
 * stores which tab the user prefers.
 */
@EFragment(R.layout.fragment_events)
public class EventsFragment extends ContentFragmentBase implements AdapterView.OnItemClickListener, TabHost.OnTabChangeListener {

    @Bean
    protected EventListAdapter eventListAdapter;

    @Bean
    protected AppThemeService appThemeService;

    @ViewById
    protected SearchView eventFilter;

    @ViewById
    protected SiaShadowLayout eventFilterContainer;

    @Bean
    protected PreferencesManager preferencesManager;

    @Bean
    protected OrganizationManager organizationManager;

    @Bean
    protected SiaListViewFilterHandler filterHandler;

    @Bean
    protected EventAdapter eventAdapter;

    @ViewById
    protected SiaListView eventsListView;

    @ViewById
    protected SiaListView selectedDateEvents;

    @ViewById
    protected LinearLayout eventsRoot;

    /**
     * Set through setFragmentTitle and shown in the toolbar on every resume when non-empty; it is
     * separate from the title argument that is used when the fragment is reopened.
     */
    private String fragmentTitle = null;
    private CalendarDataNode parentCalendar;
    private SiaCaldroidFragment caldroidFragment;
    /**
     * Holds the last picked date, or day 1 of the month last shown; it stays null until the first
     * calendar callback, so the first setup opens the calendar on the current month.
     */
    private DateTime selectedDate;
    private TabHost eventTabHost;
    /**
     * Caches event lists under getMonthKey keys; a month already present is not loaded again on
     * later month changes, and an empty map marks the very first load.
     */
    private HashMap<String, List<EventDataNode>> eventsMonthly = new HashMap<>();
    /**
     * A non-null value turns on the subscribe menu, and the same value is opened in a browser when
     * that item is picked.
     */
    private String iCalUrl;

    public void setFragmentTitle(String title) {
        fragmentTitle = title;
    }

    public void setParentCalendar(CalendarDataNode parentCalendar) {
        this.parentCalendar = parentCalendar;
    }

    public void setICalUrl(String iCalUrl) {
        this.iCalUrl = iCalUrl;
    }

    @AfterInject
    protected void afterInjectEventsFragment() {
        // Keeps only events that are still running or still to come: the end time, or the start
        // time when there is no end, must lie after now, and events with neither time are dropped.
        List<EventDataNode> filteredEvents = new ArrayList<>();
        if (parentCalendar != null) {
            List<EventDataNode> events = parentCalendar.getEvents();
            if (events != null) {
                for (EventDataNode event : events) {
                    DateTime end;
                    if(event.getEnd() != null){
                        end = event.getEnd();
                    } else{
                        end = event.getStart();
                    }
                    if (end != null && end.isAfterNow()) {
                        filteredEvents.add(event);
                    }
                }

                // The adapter is refreshed only when a calendar with an event list is present;
                // otherwise this method does not touch it.
                eventListAdapter.refreshItems(filteredEvents);
            }
        }
    }

    @AfterViews
    protected void afterViewsEventsFragment() {
        // The progress indicator covers the 600 ms delay, and the delayed runnable calls setup and
        // then sends the hide broadcast.
        ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setup();
                ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
            }
        }, 600);

        appThemeService.setTheme(eventFilterContainer);
        // A non-empty separator color from the theme replaces the list divider with a 1 dp line in
        // that color.
        if (!StringUtils.isNullOrEmpty(organizationManager.getAppTheme().getListSeparatorColor())) {
            eventsListView.setDivider(new ColorDrawable(Color.parseColor(organizationManager.getAppTheme().getListSeparatorColor())));
            eventsListView.setDividerHeight(DisplayUtils.dpToPx(1, mainActivity));
        }
        enableFilter();
    }

    private void enableFilter() {
        // The search box is shown only when the list adapter holds at least 10 items in total;
        // with 9 or fewer it keeps its layout state and focus goes to the list instead. Query
        // changes filter only eventListAdapter, so the per-day list on the calendar tab never
        // changes with the search text.
        if (eventListAdapter != null && eventListAdapter.countAllItems() >= 10) {
            eventFilterContainer.setVisibility(View.VISIBLE);
            eventFilter.setActivated(true);
            eventFilter.onActionViewExpanded();
            eventFilter.setQueryHint(getString(R.string.search));
            eventFilter.setFocusable(true);
            eventFilter.setIconified(false);

            eventFilter.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    eventListAdapter.getFilter().filter(newText);
                    return false;
                }
            });

            // Focus is cleared after the box is expanded, so it shows open without holding focus.
            eventFilter.clearFocus();
        } else {
            Utils.setFocusDelayed(eventsListView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because registration lasts only from onResume to onPause, calendar changes posted while
        // the fragment is paused are not received.
        EventBus.getDefault().register(this);
        if (!StringUtils.isNullOrEmpty(fragmentTitle)) {
            setToolBarTitle(fragmentTitle);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu holding the subscribe item is inflated only when an iCal URL was set, even
        // though hasOptionsMenuInternal always returns true.
        if (iCalUrl != null) {
            inflater.inflate(R.menu.events, menu);
        }
    }

    @Subscribe
    public void onCalendarsChanged(CalendarsChangedEvent event) {
        // Looks up the calendar with the same node id in the new list; if that lookup yields null,
        // onCalendarsChangedDone does nothing, and without a parentCalendar nothing happens at
        // all.
        if (parentCalendar != null) {
            CalendarDataNode updatedCalendar = (CalendarDataNode) DataNodeUtils
                    .getDataNodeById(event.getCalendars(), parentCalendar.getNodeId());
            onCalendarsChangedDone(updatedCalendar);
        }
    }

    @UiThread
    protected void onCalendarsChangedDone(CalendarDataNode updatedCalendar) {
        // Opens a fresh EventsFragment with the same title and the updated calendar instead of
        // refreshing this one.
        if (updatedCalendar != null) {
            // The new fragment's title comes from the title field filled from this fragment's own
            // arguments, not from fragmentTitle.
            EventsFragment eventsFragment = EventsFragment_.builder()
                    .title(title)
                    .build();
            eventsFragment.setParentCalendar(updatedCalendar);
            eventsFragment.setICalUrl(updatedCalendar.getICalUrl());
            EventBus.getDefault().post(new OpenFragmentEvent(eventsFragment));
        }
    }

    /**
     * Builds the calendar and list tabs, the Caldroid calendar and the list adapters. Must run on
     * the UI thread after the views are bound; a screen left before it runs is not set up.
     */
    @UiThread
    protected void setup() {
        // setup runs at least 600 ms after the views are bound, and by then the fragment may have
        // been removed; this check stops getContext and getChildFragmentManager from being used on
        // a fragment that is not added.
        if (!isAdded()) {
            return;
        }
        eventTabHost = (TabHost) eventsRoot.findViewById(android.R.id.tabhost);
        eventTabHost.setup();
        // Tab 0 is the calendar and tab 1 the list; the tab ids must match the string that
        // onTabChanged compares.
        TabHost.TabSpec spec = eventTabHost.newTabSpec("Event_Tab_Calendar");
        TabWidget tabs = (TabWidget) eventTabHost.findViewById(android.R.id.tabs);
        appThemeService.setBottomBarBackground(tabs);
        spec.setContent(R.id.tab_one_container);
        Drawable calIcon = ContextCompat.getDrawable(getContext(), R.drawable.bb_calendar);
        // Both icons are tinted with the theme's bottom-bar color in SRC_IN mode, which keeps each
        // icon's shape and replaces its color.
        calIcon.setColorFilter(Color.parseColor(organizationManager.getAppTheme().getBottomBarTintColor()), PorterDuff.Mode.SRC_IN);
        spec.setIndicator("", calIcon);
        eventTabHost.addTab(spec);
        spec = eventTabHost.newTabSpec("Event_Tab_List");
        spec.setContent(R.id.tab_two_container);
        Drawable listIcon = ContextCompat.getDrawable(getContext(), R.drawable.bb_list);
        listIcon.setColorFilter(Color.parseColor(organizationManager.getAppTheme().getBottomBarTintColor()), PorterDuff.Mode.SRC_IN);
        spec.setIndicator("", listIcon);
        eventTabHost.addTab(spec);

        TabUtils.setTabColors(eventTabHost, organizationManager.getAppTheme());

        caldroidFragment = new SiaCaldroidFragment();
        Bundle args = new Bundle();
        args.putBoolean("squareTextViewCell", false);
        Calendar cal = Calendar.getInstance();
        // Caldroid takes 1-based months: java.util.Calendar.MONTH is 0-based, so one is added to
        // it, while Joda's getMonthOfYear is already 1-based. With no selected date the calendar
        // opens on the current month; otherwise it opens on the month of the stored date.
        if (selectedDate == null) {
            args.putInt("month", cal.get(Calendar.MONTH) + 1);
            args.putInt("year", cal.get(Calendar.YEAR));
        } else {
            args.putInt("month", selectedDate.getMonthOfYear());
            args.putInt("year", selectedDate.getYear());
        }

        caldroidFragment.setArguments(args);
        caldroidFragment.setCaldroidListener(new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                // The picked day's events are listed first, and only then is the date stored and
                // marked as selected in the calendar.
                DateTime dt = new DateTime(date.getTime());
                int year = dt.getYear();
                int month = dt.getMonthOfYear();
                int day = dt.getDayOfMonth();
                presentSelectedDayEvents(year, month, day);
                selectedDate = dt;
                caldroidFragment.setSelectedDates(dt.toDate(), dt.toDate());
            }

            @Override
            public void onChangeMonth(int month, int year) {
                super.onChangeMonth(month, year);
                String key = getMonthKey(year, month);
                // A month change always selects day 1 of the new month. A month not yet cached is
                // loaded; when nothing has been cached, the per-day list shows today's day of the
                // month while the calendar selection stays on day 1. A cached month is marked
                // again and day 1's events are listed.
                int day = 1;
                DateTime dt = new DateTime();
                dt = dt.withYear(year).withMonthOfYear(month).withDayOfMonth(day);
                selectedDate = dt;
                caldroidFragment.setSelectedDates(dt.toDate(), dt.toDate());
                if (!eventsMonthly.containsKey(key)) {
                    if (eventsMonthly.size() == 0) {
                        day = DateTime.now().getDayOfMonth();
                    }
                    setEventForSelectedMonth(year, month, day);
                } else {
                    highlightEvents(year, month);
                    presentSelectedDayEvents(year, month, day);
                }
            }
        });

        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.replace(R.id.caldroidFragment, caldroidFragment);
        // commitAllowingStateLoss does not throw when the activity state has already been saved,
        // which can happen after the delay, but such a transaction can be lost when the state is
        // restored.
        t.commitAllowingStateLoss();
        // Both lists share this fragment as click listener, and onItemClick reads the item from
        // whichever adapter the clicked list holds.
        selectedDateEvents.setAdapter(eventAdapter);
        selectedDateEvents.setOnItemClickListener(this);
        eventsListView.setAdapter(eventListAdapter);
        eventsListView.setOnItemClickListener(this);
        // Restores the last chosen tab; the change listener is attached only afterwards, so this
        // switch does not pass through it.
        if (preferencesManager.isEventListViewPreferred()) {
            eventTabHost.setCurrentTab(1);
            TabUtils.setTabColors(eventTabHost, organizationManager.getAppTheme());
        }
        eventTabHost.setOnTabChangedListener(new AnimatedTabHostListener(eventTabHost, this));
    }

    /**
     * Stores the calendar's whole event list under the month key, not just that month's events;
     * getSelectedDateEvents later narrows it to single days. Without parentCalendar nothing is
     * cached, so the month is tried again on the next change to it.
     */
    protected void setEventForSelectedMonth(int year, int month, int day) {
        if (parentCalendar != null) {
            String monthKey = getMonthKey(year, month);
            eventsMonthly.put(monthKey, parentCalendar.getEvents());
            highlightEvents(year, month);
            presentSelectedDayEvents(year, month, day);
            ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
        }
    }

    private void highlightEvents(int year, int month) {

        // Steps one day at a time and stops when the day of the month equals that of the day after
        // getLastDay. For example, if the first and last days are day 1 and day 30 of a 30-day
        // month, the end is day 1 of the next month, so days 1 to 30 are checked, and each day
        // with at least one event is colored red.
        DateTime currentDate = Utils.getFirstDay(year, month);
        DateTime end = Utils.getLastDay(year, month).plusDays(1);

        do {
            String monthKey = getMonthKey(year, month);
            List<EventDataNode> events = eventsMonthly.get(monthKey);
            List<EventDataNode> currentDateEvents = getSelectedDateEvents(events, currentDate);
            if (currentDateEvents != null && currentDateEvents.size() > 0) {
                caldroidFragment.setTextColorForDate(android.R.color.holo_red_dark, currentDate.toDate());
            }
            currentDate = currentDate.plusDays(1);
        } while (end.getDayOfMonth() != currentDate.getDayOfMonth());
    }

    private List<EventDataNode> getSelectedDateEvents(List<EventDataNode> events, DateTime currentDate) {
        List<EventDataNode> selectedDateEvents;
        if (events == null) {
            selectedDateEvents = null;
        } else {
            selectedDateEvents = new ArrayList<>();
            // The day ends one second before the next midnight, for example at 23:59:59 for a day
            // that starts at 00:00. An event without an end counts as a single instant at its
            // start.
            DateTime currentDayEnd = currentDate.plusDays(1).plusSeconds(-1);
            for (int i = 0; i < events.size(); i++) {
                EventDataNode currentEvent = events.get(i);
                DateTime eventStart = currentEvent.getStart();
                // Events without a start are skipped. For a given day: an event from 10:00 to
                // 12:00 matches the first clause; one from 20:00 the day before to 09:00 matches
                // the second; one running from the day before to the day after matches the third.
                // The result is null only when events is null, and otherwise may be empty.
                if (eventStart != null) {
                    DateTime eventEnd = currentEvent.getEnd();
                    if (eventEnd == null) {
                        eventEnd = eventStart;
                    }
                    // event starts on the day, ends on the day, or spans the whole day
                    if (((currentDate.equals(eventStart) || eventStart.isAfter(currentDate)) && (eventStart.isBefore(currentDayEnd) || currentDayEnd.equals(eventEnd))) ||
                            ((currentDate.equals(eventEnd) || eventEnd.isAfter(currentDate)) && (eventEnd.isBefore(currentDayEnd) || currentDayEnd.equals(eventEnd))) ||
                            (eventStart.isBefore(currentDate) && eventEnd.isAfter(currentDayEnd))) {
                        selectedDateEvents.add(currentEvent);
                    }
                }
            }
        }
        return selectedDateEvents;
    }

    @UiThread
    protected void presentSelectedDayEvents(int year, int month, int day) {
        // Does nothing for a month that is not cached. The day is taken from midnight in the
        // default time zone, and refreshView redraws the calendar so the colors set by
        // highlightEvents show.
        List<EventDataNode> events = eventsMonthly.get(getMonthKey(year, month));
        if (events != null) {
            List<EventDataNode> selectedDateEvents = getSelectedDateEvents(events, new DateTime(year, month, day, 0, 0));
            caldroidFragment.refreshView();
            eventAdapter.refreshItems(selectedDateEvents);
        }
    }

    private String getMonthKey(int year, int month) {
        // Locale.US keeps the digits ASCII, and the month is not zero-padded: year y with month 3
        // gives "y-3".
        return String.format(Locale.US, "%d-%d", year, month);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventDataNode event = (EventDataNode) parent.getAdapter().getItem(position);
        // Items whose isEmpty is true open nothing; the others open a details fragment with the
        // tag "Event_" followed by the node id.
        if (!event.isEmpty()) {
            EventDetailsFragment detailsFragment = EventDetailsFragment_.builder().build();
            detailsFragment.setEvent(event);
            mainActivity.openFragment(detailsFragment, true, "Event_" + event.getNodeId());
        }
    }

    @OptionsItem
    protected void actionSubscribeSelected() {
        // Shows the raw URL in a toast, then opens its absolute form in a browser;
        // EventsFragment_.onOptionsItemSelected calls this for the actionSubscribe item.
        Toast.makeText(mainActivity, iCalUrl, Toast.LENGTH_SHORT).show();
        Utils.openUrlInBrowser(mainActivity, UrlUtils.getAbsoluteUrl(iCalUrl));
    }

    @Override
    protected boolean hasOptionsMenuInternal() {
        return true;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Any tab other than the list tab stores the calendar view as the preferred one, and the
        // tab colors are applied again after every change.
        if ("Event_Tab_List".equals(tabId)) {
            preferencesManager.setEventListViewPreferred(true);
        } else {
            preferencesManager.setEventListViewPreferred(false);
        }
        TabUtils.setTabColors(eventTabHost, organizationManager.getAppTheme());
    }
}
