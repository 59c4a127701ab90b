/*
 * Covers an assignment's whole life: it is added through the form, found again in a freshly opened
 * list, and deleted by a long press with confirmation. open selects My Assignments from the drawer
 * and returns the fragment once it is shown. Each call therefore yields a new screen whose list
 * reads stored data.
 */
package com.pelnonix.schoolinfocore.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.model.local.MyAssignment;

import org.junit.Test;

public class MyAssignmentsFragmentTest extends AppRun {

    private MyAssignmentsFragment open(MainActivity main) throws Exception {
        main.onNavigationDrawerItemSelected(AppSystemFunction.MyAssignments, null, "My Assignments", false, 0);
        waitFor(() -> shown(main) instanceof MyAssignmentsFragment);
        return (MyAssignmentsFragment) shown(main);
    }

    // add an assignment, see it again after the screen is opened anew, delete it
    @Test
    public void addKeepAndDeleteAssignment() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        MyAssignmentsFragment screen = open(main);
        // With nothing stored, the no-assignments view is visible before the add.
        assertEquals(View.VISIBLE, screen.assignmentsNoAssignments.getVisibility());
        shadowOf(main).clickMenuItem(R.id.actionAssignmentAdd);
        waitFor(() -> shown(main) instanceof AddOrEditMyAssignmentFragment);
        AddOrEditMyAssignmentFragment add = (AddOrEditMyAssignmentFragment) shown(main);
        add.assignmentName.setText("Book report");
        // Spinner position 1 is the PROJECT type, as the assertion below confirms.
        add.assignmentType.setSelection(1);
        // DatePicker months count from zero, so 2030, 4, 15 is stored as "2030-5-15", without zero
        // padding.
        add.assignmentDate.updateDate(2030, 4, 15);
        shadowOf(main).clickMenuItem(R.id.actionAssignmentDone);
        waitFor(() -> shown(main) instanceof MyAssignmentsFragment);

        // A new screen is opened rather than reusing screen, so the row must come from storage.
        MyAssignmentsFragment again = open(main);
        waitFor(() -> again.assignmentsList.getCount() == 1);
        MyAssignment saved = (MyAssignment) again.assignmentsList.getItemAtPosition(0);
        assertEquals("Book report", saved.getName());
        assertEquals(MyAssignment.MyAssignmentType.PROJECT, saved.getType());
        assertEquals("2030-5-15", saved.getDateStr());

        // The long-click listener is called directly with a null view, position 0 and id 0; the
        // handler must not need the row view.
        again.assignmentsList.getOnItemLongClickListener().onItemLongClick(again.assignmentsList, null, 0, 0);
        Ui.confirm(null);
        waitFor(() -> again.assignmentsList.getCount() == 0);
        // The DAO count must also be zero, so the delete reached storage and not only the adapter.
        assertEquals(0, again.myAssignmentsDao.countOf());
        assertEquals(View.VISIBLE, again.assignmentsNoAssignments.getVisibility());
    }
}
