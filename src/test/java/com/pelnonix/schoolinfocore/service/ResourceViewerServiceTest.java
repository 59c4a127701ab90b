package com.pelnonix.schoolinfocore.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.activity.ImageSliderActivity_;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;

import java.util.Collections;

import org.junit.Test;

public class ResourceViewerServiceTest extends AppRun {

    // appres:// links to a single document, picture and app open them straight away
    @Test
    public void singleResourceLinksOpenTheirItem() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        main.onNavigationDrawerItemSelected(AppSystemFunction.OpenResource, "appres://101/DOCUMENT/502", "Lunch Menu", false, 0);
        // Only the type of the started intent is compared, so any viewer that accepts text/plain
        // satisfies this step.
        assertEquals("text/plain", nextStarted(main).getType());
        main.onNavigationDrawerItemSelected(AppSystemFunction.OpenResource, "appres://101/PICTURE/551", "Volcano", false, 0);
        Intent slider = nextStarted(main);
        assertEquals(ImageSliderActivity_.class.getName(), slider.getComponent().getClassName());
        // Even a single picture reaches the slider as a list; here it must hold exactly one entry,
        // picture-551.png.
        assertEquals(Collections.singletonList("picture-551.png"), slider.getStringArrayListExtra("pictureUrls"));
        main.onNavigationDrawerItemSelected(AppSystemFunction.OpenResource, "appres://101/APP/580", "Class Messenger", false, 0);
        assertEquals("market://details?id=org.example.messenger", nextStarted(main).getDataString());
    }
}
