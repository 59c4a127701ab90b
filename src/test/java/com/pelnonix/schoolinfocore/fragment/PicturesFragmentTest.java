/*
 * Opens an album through the drawer and DocumentsFragmentTest's click helper, then checks the
 * intent that tapping a picture starts. The slider activity is built from that same intent, and
 * its counter and swipe gestures are then tested.
 */
package com.pelnonix.schoolinfocore.fragment;

import static com.pelnonix.schoolinfocore.fragment.DocumentsFragmentTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.ImageSliderActivity;
import com.pelnonix.schoolinfocore.activity.ImageSliderActivity_;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.view.SwipeableViewFlipper;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PicturesFragmentTest extends AppRun {

    // an album opens its pictures, a picture opens the slider at its place, which swipes to the others
    @Test
    public void pictureOpensTheSlider() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        main.onNavigationDrawerItemSelected(AppSystemFunction.Pictures, null, "Pictures", false, 0);
        click(main, "Science Night");
        click(main, "Robots");
        Intent intent = nextStarted(main);
        // The intent carries every picture of the album in order, not just the one that was
        // tapped.
        assertEquals(Arrays.asList("picture-551.png", "picture-552.png"), intent.getStringArrayListExtra("pictureUrls"));
        // The slider is built from the captured intent, so it receives the same picture list and
        // position that the tap sent.
        ImageSliderActivity slider = Robolectric.buildActivity(ImageSliderActivity_.class, intent).setup().get();
        TextView counter = slider.findViewById(R.id.imageSliderCounter);
        // "2 / 2" shows the slider starts at the tapped picture, the second of the album's two.
        assertEquals("2 / 2", counter.getText().toString());
        // the picture is fetched from the server by its file key
        SwipeableViewFlipper flipper = slider.findViewById(R.id.imageSliderFlipper);
        ImageView picture = (ImageView) flipper.getCurrentView();
        // The wait ends once the fetched image is set on the current view.
        waitFor(() -> picture.getDrawable() != null);
        // a swipe to the right goes back to the previous picture
        flipper.getSwipeGestureListener().onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 300, 0),
                MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, 400, 300, 0), 2000, 0);
        assertEquals("1 / 2", counter.getText().toString());
        // a swipe down closes the slider
        flipper.getSwipeGestureListener().onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0),
                MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, 200, 500, 0), 0, 2000);
        assertTrue(slider.isFinishing());
    }
}
