/*
 * Exercises the class editor reached from My Assignments. One test adds a class through the menus,
 * picks its teacher from the school's contacts, and then checks both the stored row and the edit
 * screen that reopens it. The other posts a contacts-changed event to an editor that was built but
 * never given views, and passes as long as nothing throws.
 */
package com.pelnonix.schoolinfocore.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.event.content.ContactsChangedEvent;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.model.local.MyClass;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

public class MyAssignmentClassesFragmentTest extends AppRun {

    // add a class with its teacher picked from the school's contacts; editing it shows that teacher
    @Test
    public void addClassWithTeacherFromContacts() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        main.onNavigationDrawerItemSelected(AppSystemFunction.MyAssignments, null, "My Assignments", false, 0);
        waitFor(() -> shown(main) instanceof MyAssignmentsFragment);
        shadowOf(main).clickMenuItem(R.id.actionClasses);
        waitFor(() -> shown(main) instanceof MyAssignmentClassesFragment);
        shadowOf(main).clickMenuItem(R.id.actionClassAdd);
        // The wait also requires the teacher button to be enabled, since it is clicked a few steps
        // later.
        waitFor(() -> shown(main) instanceof AddOrEditMyAssignmentClassFragment
                && ((AddOrEditMyAssignmentClassFragment) shown(main)).classSelectTeacher.isEnabled());
        AddOrEditMyAssignmentClassFragment add = (AddOrEditMyAssignmentClassFragment) shown(main);
        add.className.setText("Music");
        add.classMondaySwitch.setChecked(true);
        // Hour 9 and minute 5 are expected back as the zero-padded 24-hour text "09:05".
        add.classTime.setCurrentHour(9);
        add.classTime.setCurrentMinute(5);
        add.classSelectTeacher.performClick();
        Ui.pick("Maria Alvarez");
        shadowOf(main).clickMenuItem(R.id.actionClassDone);

        waitFor(() -> shown(main) instanceof MyAssignmentClassesFragment
                && ((MyAssignmentClassesFragment) shown(main)).myClassesList.getCount() == 1);
        MyAssignmentClassesFragment classes = (MyAssignmentClassesFragment) shown(main);
        // The class is read from the DAO itself, so the asserts check stored values rather than
        // the texts shown in the list.
        MyClass saved = classes.myClassesDao.queryForAll().get(0);
        // 402 is the id that the contact picked by name is expected to carry.
        assertEquals(Integer.valueOf(402), saved.getTeacherId());
        assertEquals("09:05", saved.getTime24hour());

        // Tapping row 0 opens the saved class for editing; the wait passes once the teacher button
        // shows the stored teacher's name.
        Ui.tap(classes.myClassesList, 0);
        waitFor(() -> shown(main) instanceof AddOrEditMyAssignmentClassFragment
                && ((AddOrEditMyAssignmentClassFragment) shown(main)).classSelectTeacher.getText().toString().equals("Maria Alvarez"));
        assertEquals("Music", ((AddOrEditMyAssignmentClassFragment) shown(main)).className.getText().toString());
    }

    // contacts that change before the class screen has its views wait for them
    @Test
    public void contactsChangedBeforeTheClassScreenShows() throws Exception {
        // The builder creates the fragment without attaching it, so it has no views when the event
        // arrives.
        AddOrEditMyAssignmentClassFragment_.builder().build();
        EventBus.getDefault().post(new ContactsChangedEvent(new ArrayList<>()));
        // Runs the posted main-thread work; the test has no assertion and fails only if that work
        // throws.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
