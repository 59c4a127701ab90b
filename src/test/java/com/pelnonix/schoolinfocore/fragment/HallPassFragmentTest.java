/*
 * Tests the hall pass screen. A pass is issued with a teacher, reason, duration and PIN, and one
 * without a reason is refused. A pending pass is viewed and the active one checked in. A wrong PIN
 * without a linked card issues nothing. linkCard links a student card on the Student ID screen
 * first, because the hall pass screen reads the student from there.
 */
package com.pelnonix.schoolinfocore.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonParser;
import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.model.dto.HallPass;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HallPassFragmentTest extends AppRun {

    /**
     * Set by linkCard or by the test itself, and read by openHallPass, so one of those must run
     * before openHallPass.
     */
    private MainActivity main;

    /** Links the student id card on the Student ID screen, as the hall pass screen reads it from there. */
    private void linkCard() throws Exception {
        main = openSchool(SCHOOL, true);
        main.onNavigationDrawerItemSelected(AppSystemFunction.StudentId, null, "Student ID", false, 0);
        // The form container must be visible before its fields are filled.
        waitFor(() -> shown(main) instanceof StudentIdFragment
                && ((StudentIdFragment) shown(main)).studentIdFormContainer.getVisibility() == View.VISIBLE);
        StudentIdFragment card = (StudentIdFragment) shown(main);
        card.studentIdStudentId.setText("5001");
        card.studentIdLastName.setText("Rivera");
        card.studentIdGetIdButton.performClick();
        // The card counts as linked once its container shows.
        waitFor(() -> card.studentIdContainer.getVisibility() == View.VISIBLE);
    }

    private HallPassFragment openHallPass() throws Exception {
        main.onNavigationDrawerItemSelected(AppSystemFunction.HallPass, null, "Hall Pass", false, 0);
        waitFor(() -> shown(main) instanceof HallPassFragment);
        return (HallPassFragment) shown(main);
    }

    // issue a pass with teacher, PIN, reason and duration; a missing reason is refused
    @Test
    public void issuePassAndSeeItActive() throws Exception {
        linkCard();
        HallPassFragment screen = openHallPass();
        // The remaining-pass count shows once the screen has loaded; it starts at 3 here.
        waitFor(() -> screen.remainingHallPassesContainer.getVisibility() == View.VISIBLE);
        assertTrue(texts(screen.getView()).contains("You have 3 hall passes remaining"));
        // The teacher button is enabled only after the teachers load, so the pick waits for it.
        waitFor(() -> screen.hallPassSelectTeacher.isEnabled());
        screen.hallPassSelectTeacher.performClick();
        Ui.pick("Maria Alvarez");
        screen.hallPassDuration.setText("15");
        screen.hallPassIssue.performClick();
        // With no reason chosen, issuing shows a toast and the server holds no pass.
        waitFor(() -> "Select Reason".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.hallPasses(SCHOOL).size());

        screen.hallPassReason.performClick();
        Ui.pick("Nurse");
        screen.hallPassIssue.performClick();
        // The PIN is entered in the confirmation step; only then does the active pass show.
        Ui.confirm("1234");
        waitFor(() -> screen.hallPassActiveContainer.getVisibility() == View.VISIBLE);
        String shownTexts = texts(screen.getView());
        assertTrue(shownTexts, shownTexts.contains("Jamie Rivera") && shownTexts.contains("Nurse")
                && shownTexts.contains("Maria Alvarez"));
        assertEquals(1, server.hallPasses(SCHOOL).size());
    }

    // a running pass with one queued behind it: view the pending one, then check in
    @Test
    public void seePendingPassThenCheckIn() throws Exception {
        linkCard();
        // Two identical passes are issued on the server before the screen opens, so one is running
        // and one is queued behind it.
        for (int i = 0; i < 2; i++) {
            server.issueHallPass(SCHOOL, JsonParser.parseString(
                    "{contactId: 402, pin: 1234, studentId: 5001, reasonId: 3, expires: 10}").getAsJsonObject());
        }
        HallPassFragment screen = openHallPass();
        waitFor(() -> screen.hallPassPendingHallPassesButton.getVisibility() == View.VISIBLE);
        screen.hallPassPendingHallPassesButton.performClick();
        waitFor(() -> shown(main) instanceof PendingHallPassesFragment);
        PendingHallPassesFragment pending = (PendingHallPassesFragment) shown(main);
        // The pending list's first item is pass id 2, the second one issued.
        assertEquals(2, ((HallPass) pending.hallPassListView.getItemAtPosition(0)).getHallPassId());

        pending.backButton.performClick();
        waitFor(() -> shown(main) == screen && screen.hallPassActiveContainer.getVisibility() == View.VISIBLE);
        screen.hallPassCheckIn.performClick();
        // This confirmation takes no PIN, so null is passed.
        Ui.confirm(null);
        // After the check-in, one pass is left, which the test expects in singular form.
        waitFor(() -> screen.remainingHallPassesText.getText().toString().equals("You have 1 hall pass remaining"));
        // The first pass on the server is now in the checkedIn state.
        assertEquals("checkedIn", server.hallPasses(SCHOOL).get(0).get("state").getAsString());
    }

    // without a card the teacher's students are offered only after the server accepts the PIN
    @Test
    public void wrongPinOffersNoStudents() throws Exception {
        // No card is linked here, so the students are offered only after the PIN is accepted.
        main = openSchool(SCHOOL, true);
        HallPassFragment screen = openHallPass();
        waitFor(() -> screen.hallPassSelectTeacher.isEnabled() && screen.hallPassReason.isEnabled());
        screen.hallPassSelectTeacher.performClick();
        Ui.pick("Maria Alvarez");
        // A typed reason is used in place of a pick from the list.
        screen.hallPassOtherReason.setText("Office");
        screen.hallPassDuration.setText("5");
        screen.hallPassIssue.performClick();
        Ui.confirm("9999");
        waitFor(() -> "Wrong PIN".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.hallPasses(SCHOOL).size());
        // After the refusal, the issue form stays visible and the server holds no pass.
        assertEquals(View.VISIBLE, screen.hallPassIssueContainer.getVisibility());
    }
}
