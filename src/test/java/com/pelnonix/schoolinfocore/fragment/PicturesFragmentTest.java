package com.pelnonix.schoolinfocore.fragment;

import static com.pelnonix.schoolinfocore.fragment.DocumentsFragmentTest.click;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.ImageSliderActivity;
import com.pelnonix.schoolinfocore.activity.ImageSliderActivity_;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PicturesFragmentTest extends AppRun {

    // J31: an album opens its pictures, a picture opens the slider at its place, which swipes to the others
    @Test
    public void pictureOpensTheSlider() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        main.onNavigationDrawerItemSelected(AppSystemFunction.Pictures, null, "Pictures", false, 0);
        click(main, "Science Night");
        click(main, "Robots");
        Intent intent = nextStarted(main);
        assertEquals(Arrays.asList("picture-551.png", "picture-552.png"), intent.getStringArrayListExtra("pictureUrls"));
        ImageSliderActivity slider = Robolectric.buildActivity(ImageSliderActivity_.class, intent).setup().get();
        TextView counter = slider.findViewById(R.id.imageSliderCounter);
        assertEquals("2 / 2", counter.getText().toString());
        // the picture is fetched from the server by its file key
        ImageView picture = (ImageView) ((ViewFlipper) slider.findViewById(R.id.imageSliderFlipper)).getCurrentView();
        waitFor(() -> picture.getDrawable() != null);
        slider.onSwipeRight();
        assertEquals("1 / 2", counter.getText().toString());
    }
}
