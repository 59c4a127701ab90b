/*
 * Shows a form for creating or editing one MyAssignment. The caller sets the mode and, for
 * editing, the assignment before the views exist; the after-views step then fills the type spinner
 * and either prepares an empty form or copies the assignment into the views. When Done is chosen,
 * the views are read back into an assignment object, which is stored through the ORMLite DAO
 * before the back stack is popped. In add mode with the reminder switch on, a date-time picker is
 * shown first, and the chosen time becomes a calendar event with a 15-minute alert. The switch,
 * the permission request and its result together uncheck the switch whenever calendar write
 * permission is refused.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Switch;

import com.j256.ormlite.dao.Dao;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.db.SiaOrmLiteHelper;
import com.pelnonix.schoolinfocore.infrastructure.DateTimePickerDialogFactory;
import com.pelnonix.schoolinfocore.infrastructure.FilteredItemSelectorDialogFactory;
import com.pelnonix.schoolinfocore.infrastructure.ShareDialogFactory;
import com.pelnonix.schoolinfocore.model.local.MyAssignment;
import com.pelnonix.schoolinfocore.model.local.MyClass;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.OrmLiteDao;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

@EFragment(R.layout.fragment_add_or_edit_assignment)
public class AddOrEditMyAssignmentFragment extends ContentFragmentBase {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code is ignored there.
     */
    private static final int WRITE_CALENDAR_PERMISSION_REQUEST_CODE = 1;

    @OrmLiteDao(helper = SiaOrmLiteHelper.class, model = MyAssignment.class)
    Dao<MyAssignment, Integer> myAssignmentsDao;
    @OrmLiteDao(helper = SiaOrmLiteHelper.class, model = MyClass.class)
    Dao<MyClass, Integer> myClassesDao;

    @Bean
    protected DateTimePickerDialogFactory dateTimePickerDialogFactory;
    @Bean
    protected FilteredItemSelectorDialogFactory itemSelectorDialogFactory;
    @Bean
    protected ShareDialogFactory shareDialogFactory;
    @Bean
    protected AppThemeService appThemeService;
    @Bean
    protected OrganizationManager organizationManager;

    @OptionsMenuItem
    protected MenuItem actionAssignmentShare;

    @ViewById
    protected Spinner assignmentType;
    @ViewById
    protected Button assignmentSelectClass;
    @ViewById
    protected DatePicker assignmentDate;
    @ViewById
    protected EditText assignmentName;
    @ViewById
    protected EditText assignmentNotes;
    @ViewById
    protected Switch assignmentSetReminder;
    @ViewById
    protected SiaShadowLayout assignmentContainer;

    /**
     * Kept as a field so the item click listener built in selectClassClick can dismiss the dialog
     * it belongs to.
     */
    private AlertDialog classSelectorDialog;
    /**
     * Assignment being edited. It is null in add mode until a save, after which it holds the
     * stored object, so sharing and later saves use it.
     */
    private MyAssignment currentAssignment;
    private EditMode editMode;
    /**
     * Class chosen in the selector or copied from the edited assignment; it is written into the
     * assignment on save and may stay null.
     */
    private MyClass selectedClass;
    /**
     * Host activity captured in onAttach and used as the Context for permission checks, the
     * adapter and the content resolver, so these calls need the fragment attached.
     */
    private FragmentActivity activity;

    /**
     * Must be called before the views are created, because setupForEditing reads this value in the
     * after-views step.
     */
    public void setCurrentAssignment(MyAssignment currentAssignment) {
        this.currentAssignment = currentAssignment;
    }

    public EditMode getEditMode() {
        return editMode;
    }

    /**
     * Set before the views are created. A null mode takes the edit branch in every check, since
     * each check tests only for ADD.
     */
    public void setEditMode(EditMode editMode) {
        this.editMode = editMode;
    }

    @CheckedChange(R.id.assignmentSetReminder)
    protected void onSetReminderChanged(CompoundButton button, boolean checked) {
        if (checked) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR},
                        WRITE_CALENDAR_PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * After the views have been created
     */
    @AfterViews
    protected void afterViewsAddOrEditMyAssignmentFragment() {
        setupTypeSpinner();
        appThemeService.setTheme(assignmentContainer);
        // In add mode the switch starts checked only if permission is already granted, so checking
        // it here makes no new request; in edit mode the switch is hidden and no reminder can be
        // added.
        if (editMode == EditMode.ADD) {
            setToolBarTitle(R.string.Create_Assignment);
            assignmentSetReminder.setVisibility(View.VISIBLE);
            assignmentSetReminder.setChecked(
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED);
        } else {
            setToolBarTitle(R.string.Edit_Assignment);
            assignmentSetReminder.setVisibility(View.GONE);
            setupForEditing();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_or_edit_assignment, menu);
        actionAssignmentShare = menu.findItem(R.id.actionAssignmentShare);
        appThemeService.setToolbarMenuIcons(menu);
        super.onCreateOptionsMenu(menu, inflater);
        // The share item shares currentAssignment, which is null in add mode until a save, so the
        // item is hidden while adding.
        if (editMode == EditMode.ADD) {
            if (null != actionAssignmentShare) {
                actionAssignmentShare.setVisible(false);
            }
        } else {
            if (null != actionAssignmentShare) {
                actionAssignmentShare.setVisible(true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case WRITE_CALENDAR_PERMISSION_REQUEST_CODE: {
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    assignmentSetReminder.setChecked(false);
                }
                break;
            }
        }
    }

    /**
     * Copies the current assignment into the views; with no assignment the form stays empty.
     */
    private void setupForEditing() {
        if (currentAssignment != null) {
            // Spinner positions follow the order of the types array in setupTypeSpinner and the
            // reverse mapping in getAssignmentFromViews, so all three must change together.
            int pos = 0;
            switch (currentAssignment.getType()) {
                case HOMEWORK:
                    pos = 0;
                    break;
                case PROJECT:
                    pos = 1;
                    break;
                case TEST:
                    pos = 2;
                    break;
                case OTHER:
                    pos = 3;
                    break;
            }
            assignmentName.setText(currentAssignment.getName());
            assignmentNotes.setText(currentAssignment.getNotes());
            assignmentType.setSelection(pos);
            setSelectedClass(currentAssignment.getMyClass());

            // The stored string has the form year-month-day with a one-based month, as written by
            // getAssignmentFromViews. DatePicker months are zero-based, so a stored month 3
            // becomes picker month 2.
            String dateData[] = currentAssignment.getDateStr().split("-");
            int year = Integer.valueOf(dateData[0]);
            int month = Integer.valueOf(dateData[1]);
            int day = Integer.valueOf(dateData[2]);
            assignmentDate.updateDate(year, month - 1, day);
        }
    }

    /**
     * Reuses the edited object when there is one, so saving updates that row rather than creating
     * a second one; a new object is built only when no assignment was set.
     */
    private MyAssignment getAssignmentFromViews() {
        MyAssignment returnedAssignment;

        if (currentAssignment != null) {
            returnedAssignment = currentAssignment;
        } else {
            returnedAssignment = new MyAssignment();
        }

        // The organization id is overwritten with the current organization on every save,
        // including edits.
        returnedAssignment.setOrgId(organizationManager.getCurrentOrgId());
        MyAssignment.MyAssignmentType type = MyAssignment.MyAssignmentType.HOMEWORK;
        // Position 0, or any position outside 1 to 3, leaves the type as HOMEWORK.
        int pos = assignmentType.getSelectedItemPosition();
        if (pos==1) {
            type = MyAssignment.MyAssignmentType.PROJECT;
        }
        if (pos==2) {
            type= MyAssignment.MyAssignmentType.TEST;
        }
        if (pos==3) {
            type = MyAssignment.MyAssignmentType.OTHER;
        }
        returnedAssignment.setName(assignmentName.getText().toString());
        returnedAssignment.setNotes(assignmentNotes.getText().toString());
        returnedAssignment.setMyClass(selectedClass);
        // The month is stored one-based and without zero padding: picker year Y, month 2 and day 7
        // give the string Y-3-7, which setupForEditing splits back on the dashes.
        returnedAssignment.setDateStr(
                String.format("%d-%d-%d", assignmentDate.getYear(), assignmentDate.getMonth() + 1, assignmentDate.getDayOfMonth()));
        returnedAssignment.setType(type);
        return returnedAssignment;
    }

    private void setupTypeSpinner() {
        // Each type label is wrapped in a one-entry map under the assignmentTypes key, which the
        // SimpleAdapter binds to text1 of the built-in list item layout.
        List<Map<String, String>> data = new ArrayList<>();
        String[] types = new String[]{getString(R.string.Homework), getString(R.string.Project), getString(R.string.Test), getString(R.string.Other)};
        for (String type : types) {
            data.add(addData(type));
        }
        SimpleAdapter dataAdapter = new SimpleAdapter(
                activity, data,
                android.R.layout.simple_list_item_1,
                new String[]{"assignmentTypes"}, new int[]{android.R.id.text1});
        assignmentType.setAdapter(dataAdapter);
    }

    /**
     * Builds the single-key row map for the spinner adapter; the key must match the from array in
     * setupTypeSpinner.
     */
    private Map<String, String> addData(String colorName) {
        Map<String, String> mapList = new HashMap<>();
        mapList.put("assignmentTypes", colorName);
        return mapList;
    }

    /**
     * Done selected from the top menu
     */
    @OptionsItem
    protected void actionAssignmentDoneSelected() {
        MyAssignment assignment = getAssignmentFromViews();

        // A reminder is offered only when adding; in edit mode the switch is hidden and the
        // assignment is saved at once.
        if (assignmentSetReminder.isChecked() && editMode == EditMode.ADD) {
            // Starts from midnight of the assignment date. The picker's default is then a base
            // time of day shifted back 16 hours.
            DateTime defaultDate = new DateTime(assignment.getDate().year().get(), assignment.getDate().monthOfYear().get(), assignment.getDate().dayOfMonth().get(),0, 0);
            if(assignment.getMyClass() == null) {
                // Without a class the base time is 8:00, so 8 hours minus 16 hours gives 16:00 on
                // the day before the assignment date.
                defaultDate = defaultDate.plusSeconds(8*60*60).plusSeconds(-16*60*60);
            } else {
                // With a class, its 24-hour time is split on the colon: a class at 14:30 gives 14
                // hours and 30 minutes, minus 16 hours, which is 22:30 on the previous day.
                String[] parts = assignment.getMyClass().getTime24hour().split(":");
                int hour = Integer.valueOf(parts[0]).intValue();
                int minute = Integer.valueOf(parts[1]).intValue();
                defaultDate = defaultDate.plusSeconds(hour*60*60 + minute*60).plusSeconds(-16*60*60);
            }

            // Saving waits until a time is picked. The listener captures the assignment built
            // above, adds the calendar reminder and then saves.
            dateTimePickerDialogFactory.showDialog(getString(R.string.Set_Reminder), defaultDate, new DateTimePickerDialogFactory.DateTimeSelectedListener() {
                @Override
                public void dateTimeSelected(DateTime dt) {
                    addReminder(assignment, dt);
                    saveAssignmentAndGoBack(assignment);
                }
            });
        } else {
            saveAssignmentAndGoBack(assignment);
        }
    }

    /**
     * createIfNotExists inserts the object when no row with its id exists, and the following
     * update writes all current field values, so one path serves both add and edit. On a database
     * error the trace is printed and the fragment still leaves.
     */
    private void saveAssignmentAndGoBack(MyAssignment assignment) {
        try {
            myAssignmentsDao.createIfNotExists(assignment);
            myAssignmentsDao.update(assignment);
            // Keeps the stored object so a later share or save in this fragment uses the same
            // instance.
            currentAssignment = assignment;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        activity.getSupportFragmentManager().popBackStack();
    }

    /**
     * Determine if the fragment expects a top menu
     */
    @Override
    protected boolean hasOptionsMenuInternal() {
        return true;
    }

    /**
     * Select class for the assignment
     */
    @Click(R.id.assignmentSelectClass)
    protected void selectClassClick() {
        try {
            // Only classes whose orgId matches the current organization are offered; an empty or
            // null result shows a message instead of the dialog.
            List<MyClass> classes = myClassesDao.queryBuilder().where().eq("orgId", organizationManager.getCurrentOrgId()).query();
            if (classes == null || classes.size() == 0){
                Utils.showMessage(activity, getString(R.string.No_Classes));
            } else {
                classSelectorDialog = itemSelectorDialogFactory.getBuilder(classes,new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view, int position, long itemId) {
                        // Reads the clicked class from the dialog's adapter, stores it, and closes
                        // the dialog through the saved reference.
                        MyClass selectedClass = (MyClass)adapter.getAdapter().getItem(position);
                        setSelectedClass(selectedClass);
                        classSelectorDialog.dismiss();
                    }
                }).show();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null class leaves the button text as it was, while the field is still cleared.
     */
    private void setSelectedClass(MyClass selectedClass) {
        this.selectedClass = selectedClass;
        if (this.selectedClass!=null) {
            assignmentSelectClass.setText(this.selectedClass.getClassName());
        }
    }

    @OptionsItem
    protected void actionAssignmentShareSelected() {
        shareDialogFactory.showShareDialogFor(currentAssignment);
    }

    /**
     * ADD versus EDIT decides the toolbar title, whether the reminder switch and share item are
     * shown, and whether a reminder is offered on Done.
     */
    public enum EditMode {
        ADD,
        EDIT
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    /**
     * Does nothing without calendar write permission. Otherwise it reads the ids of the device
     * calendars, inserts an event on the first one that starts and ends at the chosen time, and
     * then attaches a popup alert 15 minutes before it.
     */
    private void addReminder(MyAssignment assignment, DateTime dateTime) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            String projection[] = {"_id", "account_name"};
            ContentResolver cr = activity.getContentResolver();

            // Stays null when the calendars query returns no rows.
            int[] calIds = null;
            Uri calendars = Uri.parse("content://com.android.calendar/calendars");
            Cursor managedCursor = cr.query(calendars, projection, null, null, null);
            if (managedCursor.moveToFirst()) {
                String[] calNames;
                int nameCol, idCol;
                nameCol = managedCursor.getColumnIndex(projection[1]);
                idCol = managedCursor.getColumnIndex(projection[0]);
                calNames = new String[managedCursor.getCount()];
                calIds = new int[managedCursor.getCount()];
                // Steps the cursor once per row, copying each calendar id and account name in
                // query order.
                for (int i = 0; i < calNames.length; i++) {
                    calIds[i] = managedCursor.getInt(idCol);
                    calNames[i] = managedCursor.getString(nameCol);
                    managedCursor.moveToNext();
                }
            }

            try {
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Events.DTSTART, dateTime.getMillis());
                values.put(CalendarContract.Events.DTEND, dateTime.getMillis());
                values.put(CalendarContract.Events.TITLE, assignment.getName());
                values.put(CalendarContract.Events.DESCRIPTION, assignment.getNotes());
                // Uses the first calendar returned by the provider.
                values.put(CalendarContract.Events.CALENDAR_ID, calIds[0]);
                values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone
                        .getDefault().getID());
                Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

                // The inserted event's id is the last path segment of the returned URI; the
                // reminder row links to the event through this id.
                long eventID = Long.parseLong(uri.getLastPathSegment());
                ContentValues reminders = new ContentValues();
                reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
                reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                reminders.put(CalendarContract.Reminders.MINUTES, 15);

                uri = cr.insert(CalendarContract.Reminders.CONTENT_URI, reminders);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
