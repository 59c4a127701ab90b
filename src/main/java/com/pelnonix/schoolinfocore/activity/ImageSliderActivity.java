/*
 * Builds one ImageView per entry into the flipper, loading each with Glide from the url
 * UrlUtils.getFileResourceUrl makes of the entry. It then shows the start picture and a "position
 * / total" counter. Left and right swipes refresh the counter after moving, a downward swipe
 * closes the screen, and an upward swipe does nothing.
 */
package com.pelnonix.schoolinfocore.activity;

import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.gesture.SwipeGestureListener;
import com.pelnonix.schoolinfocore.util.UrlUtils;
import com.pelnonix.schoolinfocore.view.SwipeableViewFlipper;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the given pictures (file keys or urls) one at a time, starting at startIndex; a swipe moves to the next or
 * previous picture.
 */
@EActivity(R.layout.activity_image_slider)
public class ImageSliderActivity extends AppCompatActivity implements SwipeGestureListener.ISwipeListener {

    @Extra
    protected ArrayList<String> pictureUrls;
    @Extra
    protected int startIndex;

    @ViewById
    protected SwipeableViewFlipper imageSliderFlipper;
    @ViewById
    protected TextView imageSliderCounter;

    @AfterViews
    protected void afterViewsImageSlider() {
        // pictureUrls must not be null. Views are added in list order, so a child's index equals
        // its entry's index in pictureUrls.
        for (String url : pictureUrls) {
            ImageView imageView = new ImageView(this);
            Glide.with(this).load(UrlUtils.getFileResourceUrl(url)).into(imageView);
            imageSliderFlipper.addView(imageView);
        }
        // startIndex is zero-based and must name an existing child. For example, index 2 of 5
        // pictures shows the third picture and the counter reads "3 / 5".
        imageSliderFlipper.setDisplayedChild(startIndex);
        imageSliderFlipper.setSwipeListener(this);
        updateCounter();
    }

    private void updateCounter() {
        // Adds 1 to the zero-based displayed child, so the first picture reads "1 / n".
        imageSliderCounter.setText((imageSliderFlipper.getDisplayedChild() + 1) + " / " + pictureUrls.size());
    }

    @Override
    public void onSwipeLeft() {
        imageSliderFlipper.showNext();
        updateCounter();
    }

    @Override
    public void onSwipeRight() {
        imageSliderFlipper.showPrevious();
        updateCounter();
    }

    @Override
    public void onSwipeUp() {
    }

    @Override
    public void onSwipeDown() {
        // A downward swipe ends the activity and returns to whichever screen started it.
        finish();
    }
}
