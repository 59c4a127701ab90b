/*
 * Checks that a form picked from the Forms screen opens in a WebFragment. The page url carries the
 * language saved in preferences as a gTran query parameter, and the form's name becomes the title.
 */
package com.pelnonix.schoolinfocore.fragment;

import static com.pelnonix.schoolinfocore.fragment.DocumentsFragmentTest.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

import org.junit.Test;

public class FormsFragmentTest extends AppRun {

    // a form opens in the web screen, translated to the chosen language
    @Test
    public void formOpensWithTheChosenLanguage() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        // The language is set before the Forms screen opens, so the form's url is built with it.
        PreferencesManager_.getInstance_(main).setSelectedLanguageGTranCode("es");
        main.onNavigationDrawerItemSelected(AppSystemFunction.Forms, null, "Forms", false, 0);
        click(main, "Enrollment Form");
        waitFor(() -> shown(main) instanceof WebFragment
                && shadowOf(((WebFragment) shown(main)).getWebView()).getLastLoadedUrl() != null);
        // The form's file url ends with gTran set to the chosen code, here "es".
        assertEquals("https://admin.portal.example/api/file/enrollment-form.html?gTran=es",
                shadowOf(((WebFragment) shown(main)).getWebView()).getLastLoadedUrl());
        assertEquals("Enrollment Form", main.getTitle().toString());
    }
}
