/*
 * Tests adding a student on the OkaloosaMyGrades screen. A menu action shows the add form. A wrong
 * PIN is refused with a toast and nothing is stored, while the right PIN stores the student and
 * shows the list. Tapping the stored student opens OkaloosaWebFragment, loading a grades page
 * whose address carries the student id and PIN.
 */
package com.pelnonix.schoolinfocore.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OkaloosaMyGradesFragmentTest extends AppRun {

    // a student is refused with a wrong PIN, kept with the right one, and opens the grades page
    @Test
    public void addStudentAndOpenGrades() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        main.onNavigationDrawerItemSelected(AppSystemFunction.OkaloosaMyGrades, null, "My Grades", false, 0);
        waitFor(() -> shown(main) instanceof OkaloosaMyGradesFragment
                && ((OkaloosaMyGradesFragment) shown(main)).okaloosaNoStudents.getVisibility() == View.VISIBLE);
        OkaloosaMyGradesFragment screen = (OkaloosaMyGradesFragment) shown(main);
        shadowOf(main).clickMenuItem(R.id.actionStudentAdd);
        screen.okaloosaStudentId.setText("123456");
        screen.okaloosaPin.setText("1234");
        screen.okaloosaAddButton.performClick();
        // The refusal is checked through both the toast text and the DAO count staying at 0.
        waitFor(() -> main.getString(R.string.Invalid_ID_and_pin).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, screen.studentsDao.countOf());

        // the ID as typed, with a space after it
        screen.okaloosaStudentId.setText("123456 ");
        screen.okaloosaPin.setText("4321");
        screen.okaloosaAddButton.performClick();
        waitFor(() -> screen.okaloosaStudentsListContainer.getVisibility() == View.VISIBLE);
        assertEquals(1, screen.studentsDao.countOf());
        // The student's name comes from the server's answer for this id and PIN.
        assertTrue(texts(screen.getView()).contains("Jamie Rivera"));

        Ui.tap(screen.okaloosaStudentsList, 0);
        waitFor(() -> shown(main) instanceof OkaloosaWebFragment
                && shadowOf(((OkaloosaWebFragment) shown(main)).webView).getLastLoadedUrl() != null);
        String url = shadowOf(((OkaloosaWebFragment) shown(main)).webView).getLastLoadedUrl();
        // The url is passed as the failure message so a failing run shows the address. Only the
        // start and the end are fixed, so the parameters between may vary.
        assertTrue(url, url.startsWith("https://dashboard.gradesportal.example/parentportal/PP903.pgm?task=dspstdts")
                && url.endsWith("&stdt=123456&pin=4321"));
    }
}
