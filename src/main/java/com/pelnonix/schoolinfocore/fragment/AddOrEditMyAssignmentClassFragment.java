/*
 * Lets the user create a class entry or edit an existing one: name, period, weekday switches,
 * start time and a teacher picked from the contact tree. The teacher list is built by flattening
 * contacts to their leaf nodes, either from ContentManager when the views are ready or from a
 * ContactsChangedEvent. getTeachersDone then enables the teacher button and, in edit mode,
 * preselects the class's saved teacher. Callers set the edit mode and, for editing, the class
 * before the views are built; the done action copies the views into a MyClass, saves it through
 * the ORMLite DAO and pops the back stack.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TimePicker;

import com.j256.ormlite.dao.Dao;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.db.SiaOrmLiteHelper;
import com.pelnonix.schoolinfocore.event.content.ContactsChangedEvent;
import com.pelnonix.schoolinfocore.infrastructure.FilteredItemSelectorDialogFactory;
import com.pelnonix.schoolinfocore.model.dto.v2.ContactDataNode;
import com.pelnonix.schoolinfocore.model.local.MyClass;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.ContentManager;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OrmLiteDao;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment(R.layout.fragment_add_or_edit_assignment_class)
public class AddOrEditMyAssignmentClassFragment extends ContentFragmentBase {
    public enum EditMode {
        ADD, EDIT
    }

    /**
     * The class being edited; when set, saving writes back into this same object instead of a new
     * one.
     */
    private MyClass currentClass;
    /**
     * Only ADD is checked explicitly, so a null mode is handled like EDIT in afterViews.
     */
    private EditMode editMode;

    public void setCurrentClass(MyClass currentClass) {
        this.currentClass = currentClass;
    }

    @ViewById
    protected SiaShadowLayout myClassesContainer;

    @ViewById
    protected TimePicker classTime;
    @ViewById
    protected EditText className;
    @ViewById
    protected EditText classPeriod;
    @ViewById
    protected Switch classMondaySwitch;
    @ViewById
    protected Switch classTuesdaySwitch;
    @ViewById
    protected Switch classWednesdaySwitch;
    @ViewById
    protected Switch classThursdaySwitch;
    @ViewById
    protected Switch classFridaySwitch;
    @ViewById
    protected Button classSelectTeacher;

    @Bean
    protected FilteredItemSelectorDialogFactory itemSelectorDialogFactory;
    /**
     * Flat list of leaf contacts; cleared and refilled on each load rather than replaced.
     */
    private List<ContactDataNode> teachers;
    private ContactDataNode selectedTeacher;
    private AlertDialog teacherSelectorDialog;

    @Bean
    protected ContentManager contentManager;
    @Bean
    protected AppThemeService appThemeService;
    @Bean
    protected OrganizationManager organizationManager;
    @OrmLiteDao(helper = SiaOrmLiteHelper.class, model = MyClass.class)
    protected Dao<MyClass, Long> myClassesDao;
    /**
     * Set in onAttach and used to pop the back stack after saving.
     */
    private FragmentActivity activity;

    public EditMode getEditMode() {
        return editMode;
    }

    public void setEditMode(EditMode editMode) {
        this.editMode = editMode;
    }

    @AfterViews
    protected void afterViewsAddOrEditMyAssignmentClassFragment() {
        // The button stays disabled until getTeachersDone sees both a loaded list and a bound
        // button.
        classSelectTeacher.setEnabled(false);
        getTeachers();

        if(editMode == EditMode.ADD) {
            setToolBarTitle(R.string.Create_Class);
        }
        else {
           setToolBarTitle(R.string.Edit_Class);

            // In EDIT mode with no class set, the fields keep their layout defaults.
            if(currentClass != null)
            {
                bindCurrentClassToView();
            }
        }

        appThemeService.setTheme(myClassesContainer);
    }

    @Override
    protected boolean hasOptionsMenuInternal() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        this.activity = (FragmentActivity) context;
    }

    @Click(R.id.classSelectTeacher)
    protected void selectTeacherClick() {
        // The dialog is kept in a field because the click listener has to dismiss the dialog it
        // belongs to.
        teacherSelectorDialog = itemSelectorDialogFactory.getBuilder(teachers, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item through the adapter at the clicked position rather than from
                // teachers, so the item shown in that row is the one selected.
                setSelectedTeacher((ContactDataNode) parent.getAdapter().getItem(position));
                teacherSelectorDialog.dismiss();
            }
        }).show();
    }

    private void setSelectedTeacher(ContactDataNode selectedTeacher) {
        this.selectedTeacher = selectedTeacher;
        // Null resets the button to its prompt text.
        if (selectedTeacher != null) {
            classSelectTeacher.setText(selectedTeacher.getName());
        } else {
            classSelectTeacher.setText(getString(R.string.Select_Teacher));
        }
    }

    @UiThread
    protected void getTeachers() {
        classSelectTeacher.setEnabled(false);
        if (teachers != null) {
            teachers.clear();
        } else {
            teachers = new ArrayList<>();
        }

        // When no contacts are returned the button stays disabled; a later ContactsChangedEvent
        // can fill the list and enable it.
        final List<ContactDataNode> contacts = contentManager.getContacts(true);
        if (contacts != null) {
            addTeachers(contacts);
            getTeachersDone();
        }
    }

    /**
     * Delivered through EventBus on the main thread; registration happens in the constructor, so
     * events can arrive before the views exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactsUpdated(ContactsChangedEvent event) {
        if (teachers != null) {
            teachers.clear();
        } else {
            teachers = new ArrayList<>();
        }
        addTeachers(event.getContacts());
        getTeachersDone();
    }

    private void addTeachers(final List<ContactDataNode> contacts) {
        if (contacts != null) {
            for (ContactDataNode node : contacts) {
                // Only leaves are kept; a group node is replaced by its descendants. A group
                // holding two leaves and a subgroup with one leaf adds three nodes, and a null
                // child list adds nothing.
                if (node.isLeaf()) {
                    teachers.add(node);
                } else {
                    addTeachers(node.getChildren());
                }
            }
        }
    }

    @UiThread
    protected void getTeachersDone() {
        // Before the views are bound there is no button yet; afterViews loads the teachers again.
        if (teachers != null && classSelectTeacher != null) {
            classSelectTeacher.setEnabled(true);
            // Preselection happens only in EDIT mode for a class with a saved teacher id; the loop
            // stops at the first node with that id.
            if (editMode == EditMode.EDIT && currentClass != null && currentClass.getTeacherId() != null) {
                ContactDataNode current;
                for (int i = 0; i < teachers.size(); i++) {
                    current = teachers.get(i);
                    if (current.getNodeId() == currentClass.getTeacherId()) {
                        setSelectedTeacher(current);
                        return;
                    }
                }
            }
        }
    }

    private void bindCurrentClassToView() {
        // Splits the stored time at its last colon: for "09:05" the index is 2, giving hour 9 from
        // "09" and minute 5 from "05". A value with no colon or with non-digit parts throws here.
        int hour = Integer.valueOf(currentClass.getTime24hour().substring(0, currentClass.getTime24hour().lastIndexOf(':')));
        int minute = Integer.valueOf(currentClass.getTime24hour().substring(currentClass.getTime24hour().lastIndexOf(':') + 1));

        className.setText(currentClass.getClassName());
        classPeriod.setText(currentClass.getPeriod());

        classMondaySwitch.setChecked(currentClass.isMonday());
        classTuesdaySwitch.setChecked(currentClass.isTuesday());
        classWednesdaySwitch.setChecked(currentClass.isWednesday());
        classThursdaySwitch.setChecked(currentClass.isThursday());
        classFridaySwitch.setChecked(currentClass.isFriday());

        classTime.setCurrentHour(hour);
        classTime.setCurrentMinute(minute);
        classTime.invalidate();
    }

    private MyClass getMyClassFromViews() {
        // Reusing currentClass keeps its identity, so the later update applies to the row it came
        // from.
        MyClass returnedClass = currentClass != null ?  currentClass : new MyClass();

        returnedClass.setOrgId(organizationManager.getCurrentOrgId());
        returnedClass.setClassName(className.getText().toString());
        returnedClass.setPeriod(classPeriod.getText().toString());
        returnedClass.setMonday(classMondaySwitch.isChecked());
        returnedClass.setTuesday(classTuesdaySwitch.isChecked());
        returnedClass.setWednesday(classWednesdaySwitch.isChecked());
        returnedClass.setThursday(classThursdaySwitch.isChecked());
        returnedClass.setFriday(classFridaySwitch.isChecked());
        // With no teacher selected, a null teacher id is stored.
        returnedClass.setTeacherId(selectedTeacher != null ? selectedTeacher.getNodeId() : null);

        int hour = classTime.getCurrentHour();
        int minute = classTime.getCurrentMinute();

        // Pads each part to two digits, so hour 7 and minute 5 give "07:05" while 14 and 30 give
        // "14:30"; this is the format bindCurrentClassToView parses back.
        returnedClass.setTime24hour((hour < 10 ? String.format("0%d", hour) : String.valueOf(hour)) +
                ":" + (minute < 10 ? String.format("0%d", minute) : String.valueOf(minute)));

        return returnedClass;
    }

    @OptionsItem
    protected void actionClassDoneSelected() {
        final MyClass returnedClass = getMyClassFromViews();

        try {
            // createIfNotExists inserts the object when no row with its id exists; update then
            // writes the current fields, so an existing row also receives the edits.
            myClassesDao.createIfNotExists(returnedClass);
            myClassesDao.update(returnedClass);
            currentClass = returnedClass;
        } catch (SQLException e) {
            // On failure the error is only printed, and the screen still closes below.
            e.printStackTrace();
        }

        activity.getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in the constructor.
        EventBus.getDefault().unregister(this);
    }

    public AddOrEditMyAssignmentClassFragment() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.add_or_edit_assignment_class, menu);
        // Icons are themed after inflation so the items exist, and before the superclass handler
        // runs.
        appThemeService.setToolbarMenuIcons(menu);

        super.onCreateOptionsMenu(menu, menuInflater);
    }
}
