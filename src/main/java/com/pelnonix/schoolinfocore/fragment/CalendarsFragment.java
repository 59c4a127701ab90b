/*
 * Shows a filterable list of calendar nodes, opening a deeper list for a branch, a web page or
 * event list for a leaf, and event details for event rows. The parent calendar and title must be
 * set after build and before the fragment is created, because the adapter loads items in the
 * after-inject step. When the root level holds exactly one leaf calendar, the view step skips the
 * list and replaces this fragment with that calendar's events. The title is reapplied on each
 * resume, and the adapter is released when the fragment is destroyed.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.CalendarAdapter;
import com.pelnonix.schoolinfocore.model.dto.v2.CalendarDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_generic_list)
public class CalendarsFragment extends OfflineFragmentBase implements AdapterView.OnItemClickListener {
	
	@Bean
	protected CalendarAdapter calendarAdapter;

	private CalendarDataNode parentCalendar;
	private boolean singleCalendar = false;
	private String fragmentTitle = null;

	public void setFragmentTitle(String fragmentTitle) {
		this.fragmentTitle = fragmentTitle;
	}

	public void setParentCalendar(CalendarDataNode parentCalendar) {
		this.parentCalendar = parentCalendar;
	}
	
	@AfterInject
	protected void afterInjectCalendarsFragment() {
		// With no parent set, loadItems works from whatever starting state the adapter holds.
		if ( parentCalendar != null )
			calendarAdapter.setParentCalendar(parentCalendar);
		
		calendarAdapter.loadItems();
	}
	
	@AfterViews
	protected void afterViewsCalendarsFragment() {
		// Only the top level is checked: a count of 1 with that one item a leaf means there is
		// nothing to choose, e.g. an organization with a single calendar.
		if ( parentCalendar == null && calendarAdapter.getCount() == 1 ) {
			CalendarDataNode calendar = (CalendarDataNode)calendarAdapter.getItem(0);
			if ( calendar != null && calendar.isLeaf() ) {
				singleCalendar = true;
			}
		}

		if ( singleCalendar ) {
			openEventsFragment((CalendarDataNode) calendarAdapter.getItem(0));
		}
		
		// The list is still bound when the events screen was opened, since the replace transaction
		// is committed but not yet executed at this point.
		genericListView.setAdapter(calendarAdapter);
		genericListView.setOnItemClickListener(this);
		enableFilter(calendarAdapter, true);
	}

	@Override public void onResume() {
		super.onResume();
		// Reapplied on every resume so the toolbar shows this level's name again when returning
		// from a deeper screen.
		if ( !StringUtils.isNullOrEmpty(fragmentTitle) )
			setToolBarTitle(fragmentTitle);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DataNode node = calendarAdapter.getItem(position);
		// Rows may be calendar or event nodes; any other type is ignored.
		if ( node instanceof CalendarDataNode ) {
			CalendarDataNode calendarDataNode = (CalendarDataNode)node;
			if ( calendarDataNode.isEmpty() )
				return;
			
			// The all-events calendar counts as a leaf here, going to a web page or event list
			// even if it has children.
			if ( !calendarDataNode.isLeaf() && !calendarDataNode.isAllEventsCalendar() ) {
				CalendarsFragment calendarsFragment = CalendarsFragment_.builder().build();
				calendarsFragment.setFragmentTitle(calendarDataNode.getName());
				calendarsFragment.setParentCalendar(calendarDataNode);
				mainActivity.openFragment(calendarsFragment, true, "Calendars_" + calendarDataNode.getNodeId());
			} else {
				 // A calendar with an alternate web address opens that page instead of its events.
				 if ( !StringUtils.isNullOrEmpty(calendarDataNode.getAlternateWeb()) ) {
					 WebFragment.openUrl(mainActivity, calendarDataNode.getName(), calendarDataNode.getAlternateWeb());
				 } else {
					 openEventsFragment(calendarDataNode);
				 }
			}
		} else {
			if ( node instanceof EventDataNode ) {
				EventDataNode eventDataNode = (EventDataNode)node;
				if ( eventDataNode.isEmpty() )
					return;

				EventDetailsFragment eventDetailsFragment = EventDetailsFragment_.builder().build();
				eventDetailsFragment.setEvent(eventDataNode);
				mainActivity.openFragment(eventDetailsFragment, true, "Event_" + eventDataNode.getNodeId());
			}
		}
	}

	private void openEventsFragment(CalendarDataNode calendarDataNode) {
		EventsFragment eventsFragment = EventsFragment_.builder().build();
		eventsFragment.setFragmentTitle(calendarDataNode.getName());
		eventsFragment.setParentCalendar(calendarDataNode);
		eventsFragment.setICalUrl(calendarDataNode.getICalUrl());

		// Custom animations map to enter, exit, pop-enter and pop-exit, so going back slides the
		// other way.
		FragmentTransaction t = mainActivity.getSupportFragmentManager().beginTransaction();
		t.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
		// In the single-calendar case the list is not kept on the back stack; restoring it would
		// rerun afterViews, which would open the events again right away.
		if ( !singleCalendar )
			t.addToBackStack("Calendar_" + calendarDataNode.getNodeId());
		else
			t.disallowAddToBackStack();
		t.replace(R.id.container, eventsFragment);
		t.commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter is released after the base teardown; the null check covers destruction
		// before injection filled the field.
		if ( calendarAdapter != null ) {
			calendarAdapter.onDestroy();
		}
	}
}
