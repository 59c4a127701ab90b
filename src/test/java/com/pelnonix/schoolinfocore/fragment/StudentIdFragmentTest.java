/*
 * Exercises linking a student ID card to this device through the form on the student ID screen.
 * openForm opens the screen and waits until the form container is visible, which is the state
 * before any card is linked. Each test then fills the id and last name fields and presses the
 * button. A link is checked on screen, where the card container and its barcode image appear, and
 * on the test server, which stores the card against the device id from OrganizationManager_.
 * Unlinking needs a confirmation before the form comes back.
 */
package com.pelnonix.schoolinfocore.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.model.dto.StudentBadge;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StudentIdFragmentTest extends AppRun {

    /**
     * Waits for the form container, not just the fragment, so the fields can be filled as soon as
     * the fragment is returned.
     */
    private static StudentIdFragment openForm(MainActivity main) throws Exception {
        main.onNavigationDrawerItemSelected(AppSystemFunction.StudentId, null, "Student ID", false, 0);
        waitFor(() -> shown(main) instanceof StudentIdFragment
                && ((StudentIdFragment) shown(main)).studentIdFormContainer.getVisibility() == View.VISIBLE);
        return (StudentIdFragment) shown(main);
    }

    // link a card by student id and last name, see it with its barcode and badges, unlink it
    @Test
    public void linkShowAndUnlinkCard() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        StudentIdFragment screen = openForm(main);
        screen.studentIdStudentId.setText("5001");
        // The last name is typed in lower case while the card shows it capitalized, so this test
        // needs the match to work despite the case difference.
        screen.studentIdLastName.setText("rivera");
        screen.studentIdGetIdButton.performClick();
        // Waiting for the barcode drawable as well as the container means the card is fully filled
        // in before its texts and badges are read.
        waitFor(() -> screen.studentIdContainer.getVisibility() == View.VISIBLE
                && screen.studentIdCardBarcode.getDrawable() != null);
        String deviceId = OrganizationManager_.getInstance_(main).getDeviceId();
        assertNotNull(server.linkedStudentIdCard(SCHOOL, deviceId));
        assertTrue(texts(screen.getView()).contains("Jamie Rivera"));
        // Position 1 is the second badge, so the card must carry at least two badges for this line
        // to pass.
        assertEquals("Safety Patrol", ((StudentBadge) screen.studentIdCardBadgesListView.getItemAtPosition(1)).getName());

        screen.studentIdCardDisassociate.performClick();
        // With null, confirm types nothing and only presses the positive button of the dialog that
        // the disassociate click showed.
        Ui.confirm(null);
        waitFor(() -> screen.studentIdFormContainer.getVisibility() == View.VISIBLE);
        assertNull(server.linkedStudentIdCard(SCHOOL, deviceId));
    }

    /**
     * A last name that does not match the student id links no card. A toast explains the refusal
     * and the form stays on screen.
     */
    @Test
    public void wrongLastNameLinksNoCard() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        StudentIdFragment screen = openForm(main);
        screen.studentIdStudentId.setText("5001");
        screen.studentIdLastName.setText("Kim");
        screen.studentIdGetIdButton.performClick();
        waitFor(() -> "No student matches this student ID and last name".equals(ShadowToast.getTextOfLatestToast()));
        // The server is checked as well as the screen, so a card stored despite the toast would
        // still fail the test.
        assertNull(server.linkedStudentIdCard(SCHOOL, OrganizationManager_.getInstance_(main).getDeviceId()));
        assertEquals(View.VISIBLE, screen.studentIdFormContainer.getVisibility());
    }
}
