/*
 * Shows the current organization's assignments either as a plain list or as a calendar with a
 * per-day list beneath it, and remembers the chosen mode in preferences. After views are bound,
 * the main adapter is loaded from the MyAssignment DAO filtered on orgId, and a
 * SiaCaldroidFragment is created as a child fragment. showMessageIfEmpty then picks between the
 * empty-state layout and the preferred view. The calendar highlights and the per-day list are
 * derived from the main adapter's items rather than queried separately, so they must be rebuilt
 * after every reload. Tapping an item opens the editor, a long press deletes after confirmation,
 * and menu actions add, switch view or open the classes screen.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.j256.ormlite.dao.Dao;
import com.roomorama.caldroid.CaldroidListener;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.MyAssignmentsAdapter;
import com.pelnonix.schoolinfocore.db.SiaOrmLiteHelper;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.local.MyAssignment;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.SiaListView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OrmLiteDao;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

@EFragment(R.layout.fragment_my_assignments)
public class MyAssignmentsFragment extends ContentFragmentBase implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	@ViewById
	protected SiaListView assignmentsList;

	@ViewById
	protected SiaListView selectedDateAssignments;

	@ViewById
	protected LinearLayout assignmentsCalendarContainer;

	@SuppressWarnings("ucd")
	@ViewById
	protected SiaShadowLayout assignmentsNoAssignments;

	@Bean
	protected AppThemeService appThemeService;

	@Bean
	protected OrganizationManager organizationManager;

	@Bean
	protected MyAssignmentsAdapter myAssignmentsAdapter;

	/**
	 * Backs the list of assignments for the day picked in the calendar; it is filled only from the
	 * main adapter's items.
	 */
	@Bean
	protected MyAssignmentsAdapter selectedDateAssignmentsAdapter;

	@Bean
	protected PreferencesManager preferencesManager;

	@OrmLiteDao(helper = SiaOrmLiteHelper.class, model = MyAssignment.class)
	Dao<MyAssignment, Long> myAssignmentsDao;

	/**
	 * Created in setupCaldroidFragment; the calendar callbacks and the delete refresh assume it is
	 * already set.
	 */
	private SiaCaldroidFragment caldroidFragment;

	/**
	 * Kept in a field so the button listeners, which are built before show is called, can dismiss
	 * the dialog that show later returns.
	 */
	private AlertDialog viewDialog;

	@AfterViews
	protected void afterViewsMyAssignmentsFragment() {
		assignmentsList.setAdapter(myAssignmentsAdapter);
		assignmentsList.setOnItemClickListener(this);
		assignmentsList.setOnItemLongClickListener(this);

		// Loading first means showMessageIfEmpty sees real data, and the calendar created
		// afterwards can read the already filled adapter in its month-change callback.
		reloadAssignmentsAdapter();
		setupCaldroidFragment();
		showMessageIfEmpty();

		Utils.hideKeyboard(mainActivity);

		appThemeService.setTheme(assignmentsNoAssignments);
	}

	private void showPreferredView(){
		// Both setup methods also write the mode back to preferences, so calling this re-saves the
		// stored choice.
		if (preferencesManager.isMyAssignmentsShowCalendarView()) setupForCalendarView();
		else setupForListView();
	}

	private void reloadAssignmentsAdapter() {
		List<MyAssignment> assignments;
		try {
			assignments = myAssignmentsDao.queryBuilder().where().eq("orgId", organizationManager.getCurrentOrgId()).query();
		} catch (SQLException e) {
			e.printStackTrace();
			// A failed query leaves an empty list, which makes showMessageIfEmpty display the
			// empty-state layout.
			assignments = new ArrayList<MyAssignment>();
		}
		myAssignmentsAdapter.setItems(assignments);
		assignmentsList.invalidateViews();
		showMessageIfEmpty();
	}

	private void showMessageIfEmpty() {
		// When there are no assignments all three content views are hidden whatever mode is
		// chosen; otherwise only the empty layout is hidden and the preferred mode decides the
		// rest.
		if (myAssignmentsAdapter.getCount() == 0) {
			assignmentsCalendarContainer.setVisibility(View.GONE);
			assignmentsList.setVisibility(View.GONE);
			selectedDateAssignments.setVisibility(View.GONE);
			assignmentsNoAssignments.setVisibility(View.VISIBLE);
		} else {
			assignmentsNoAssignments.setVisibility(View.GONE);
			showPreferredView();
		}
	}

	private void setupCaldroidFragment() {
		caldroidFragment = new SiaCaldroidFragment();
		Bundle args = new Bundle();
		args.putBoolean("squareTextViewCell", false);
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH counts from zero, so adding one gives the 1-based month also used by
		// Joda's getMonthOfYear; for the third month of the year this passes 3.
		args.putInt("month", cal.get(java.util.Calendar.MONTH) + 1);
		args.putInt("year", cal.get(java.util.Calendar.YEAR));
		caldroidFragment.setArguments(args);

		caldroidFragment.setCaldroidListener(new CaldroidListener() {
			@Override
			public void onSelectDate(Date date, View view) {
				// Converting to Joda yields 1-based month and day values that match those compared
				// in presentSelectedDayAssignments.
				DateTime dt = new DateTime(date.getTime());
				int year = dt.getYear();
				int month = dt.getMonthOfYear();
				int day = dt.getDayOfMonth();

				presentSelectedDayAssignments(year, month, day);
				caldroidFragment.setSelectedDates(dt.toDate(), dt.toDate());

			}

			@Override
			public void onChangeMonth(int month, int year) {
				// The month and year reported here drive both the date highlighting and the
				// per-day list, which resets to day 1 of that month.
				super.onChangeMonth(month, year);
				refreshCurrentMonthsEvents(year, month);
			}
		});

		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// The calendar lives in the child fragment manager and is placed into the container with
		// this id inside this fragment's layout.
		transaction.replace(R.id.assignmentsCaldroidFragment, caldroidFragment);
		transaction.commit();

		selectedDateAssignments.setAdapter(selectedDateAssignmentsAdapter);
		// The per-day list gets only the click listener, so its items can be edited but not
		// deleted by a long press.
		selectedDateAssignments.setOnItemClickListener(this);
	}

	private void refreshCurrentMonthsEvents(int year, int month) {
		List<MyAssignment> assignments = new ArrayList<MyAssignment>();

		// Scans only the adapter's items, so assignments of other organizations, or ones added
		// since the last reload, are not highlighted.
		for (int i = 0; i < myAssignmentsAdapter.getCount(); i++) {
			MyAssignment currAss = myAssignmentsAdapter.getItem(i);
			if (currAss.getDate().getMonthOfYear() == month && currAss.getDate().getYear() == year) assignments.add(currAss);
		}

		for (int i = 0; i < assignments.size(); i++)
			caldroidFragment.setTextColorForDate(android.R.color.holo_red_dark, assignments.get(i).getDate().toDate());

		// Selecting day 1 makes the per-day list show the first of the new month; moving to month
		// 5, for example, lists assignments dated on the 1st of month 5 of that year.
		presentSelectedDayAssignments(year, month, 1);

		ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
	}

	@UiThread
	protected void presentSelectedDayAssignments(int year, int month, int day) {
		// Matches on day, month and year together, so assignments with the same day number in
		// another month are excluded.
		List<MyAssignment> selectedDateAssignments = new ArrayList<MyAssignment>();

		for (int i = 0; i < myAssignmentsAdapter.getCount(); i++) {
			MyAssignment currAss = myAssignmentsAdapter.getItem(i);
			DateTime dt = currAss.getDate();
			if (dt.getDayOfMonth() == day && dt.getYear() == year && dt.getMonthOfYear() == month) selectedDateAssignments.add(currAss);
		}

		caldroidFragment.refreshView();
		selectedDateAssignmentsAdapter.setItems(selectedDateAssignments);
		this.selectedDateAssignments.invalidateViews();
	}

	private String getMonthKey(int year, int month) {
		return String.format("%d-%d", year, month);
	}

	private void refreshCalendarAfterDelete(MyAssignment deleted) {
		DateTime deletedDate = deleted.getDate();
		// The adapter is reloaded before this runs, so the deleted item is no longer in it. The
		// day's highlight is cleared only when no remaining assignment shares its year and day of
		// year.
		boolean dayStillUsed = false;
		for (int i = 0; i < myAssignmentsAdapter.getCount(); i++) {
			DateTime dt = myAssignmentsAdapter.getItem(i).getDate();
			if (dt.getYear() == deletedDate.getYear() && dt.getDayOfYear() == deletedDate.getDayOfYear()) dayStillUsed = true;
		}
		if (!dayStillUsed) caldroidFragment.clearTextColorForDate(deletedDate.toDate());
		// The per-day adapter still holds the rows shown before the delete, so its first item
		// gives the selected day to rebuild; if it was empty, only the calendar is redrawn.
		if (selectedDateAssignmentsAdapter.getCount() > 0) {
			DateTime selected = selectedDateAssignmentsAdapter.getItem(0).getDate();
			presentSelectedDayAssignments(selected.getYear(), selected.getMonthOfYear(), selected.getDayOfMonth());
		} else {
			caldroidFragment.refreshView();
		}
	}

	@OptionsItem
	protected void actionAssignmentAddSelected() {
		AddOrEditMyAssignmentFragment fragment = AddOrEditMyAssignmentFragment_.builder().build();
		fragment.setEditMode(AddOrEditMyAssignmentFragment.EditMode.ADD);
		openFragment(fragment, true, "ADD_ASSIGNMENT");
	}

	@OptionsItem
	protected void actionViewSelected() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		builder.setTitle(getString(R.string.Select_View));

		builder.setNegativeButton(getString(R.string.List), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each choice both switches the visible container and saves the mode before the
				// dialog is dismissed.
				setupForListView();
				viewDialog.dismiss();
			}
		});

		builder.setPositiveButton(getString(R.string.Calendar), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setupForCalendarView();
				viewDialog.dismiss();
			}
		});

		viewDialog = builder.show();
	}

	private void setupForListView(){
		assignmentsCalendarContainer.setVisibility(View.GONE);
		assignmentsList.setVisibility(View.VISIBLE);
		preferencesManager.setMyAssignmentsShowCalendarView(false);
	}
	private void setupForCalendarView(){
		assignmentsList.setVisibility(View.GONE);
		assignmentsCalendarContainer.setVisibility(View.VISIBLE);
		preferencesManager.setMyAssignmentsShowCalendarView(true);
	}

	@OptionsItem
	protected void actionClassesSelected() {
		MyAssignmentClassesFragment fragment = MyAssignmentClassesFragment_.builder().build();
		openFragment(fragment, true, "MY_ASSIGNMENT_CLASSES");
	}

	@Override
	protected boolean hasOptionsMenuInternal() {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final MyAssignment assignment = (MyAssignment) parent.getAdapter().getItem(position);

		AddOrEditMyAssignmentFragment fragment = AddOrEditMyAssignmentFragment_.builder().build();
		fragment.setEditMode(AddOrEditMyAssignmentFragment.EditMode.EDIT);
		fragment.setCurrentAssignment(assignment);
		openFragment(fragment, true, "ADD_OR_EDIT_MY_ASSIGNMENT");
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final MyAssignment assignment = (MyAssignment) parent.getAdapter().getItem(position);
		Utils.showConfirmation(mainActivity, getString(R.string.Delete) + " " + assignment.getName(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// Order matters here: the delete must succeed before the reload, and the
					// calendar refresh depends on the reloaded adapter no longer containing this
					// assignment.
					myAssignmentsDao.delete(assignment);
					reloadAssignmentsAdapter();
					refreshCalendarAfterDelete(assignment);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		});
		// Returning true consumes the long press, so the item click editor is not opened as well.
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.my_assignments, menu);
		appThemeService.setToolbarMenuIcons(menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

}
