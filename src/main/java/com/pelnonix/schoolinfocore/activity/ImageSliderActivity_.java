/*
 * Prepares ImageSliderActivity: it copies pictureUrls and startIndex from the intent's extras
 * before onCreate, then sets the layout. Setting the layout binds the flipper and the counter and
 * runs afterViewsImageSlider. IntentBuilder_ writes the same two extras and can start the slider
 * from a context or from a support fragment, so a result can come back to the fragment.
 */
package com.pelnonix.schoolinfocore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.view.SwipeableViewFlipper;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that injects the extras, sets the layout and binds its views.
 */
public final class ImageSliderActivity_
    extends ImageSliderActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The builder writes and injectExtras_ reads under these keys, so the two must stay identical.
     */
    public final static String PICTURE_URLS_EXTRA = "pictureUrls";
    public final static String START_INDEX_EXTRA = "startIndex";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The extras are read before the layout is set, so afterViewsImageSlider already sees the
        // list and the index.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_image_slider);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ImageSliderActivity_.IntentBuilder_ intent(Context context) {
        return new ImageSliderActivity_.IntentBuilder_(context);
    }

    public static ImageSliderActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ImageSliderActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageSliderFlipper = ((SwipeableViewFlipper) hasViews.findViewById(R.id.imageSliderFlipper));
        imageSliderCounter = ((TextView) hasViews.findViewById(R.id.imageSliderCounter));
        afterViewsImageSlider();
    }

    @SuppressWarnings("unchecked")
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // When an extra is missing its field keeps its default: pictureUrls stays null and
        // startIndex stays 0.
        if (extras_ != null) {
            if (extras_.containsKey(PICTURE_URLS_EXTRA)) {
                // The cast is unchecked; it holds because the builder stores the list with
                // stringArrayListExtra.
                pictureUrls = ((ArrayList<String>) extras_.get(PICTURE_URLS_EXTRA));
            }
            if (extras_.containsKey(START_INDEX_EXTRA)) {
                startIndex = extras_.getInt(START_INDEX_EXTRA);
            }
        }
    }

    /**
     * Replacing the intent copies the new extras into the fields, but the flipper is not rebuilt
     * here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ImageSliderActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ImageSliderActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), ImageSliderActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The fragment takes priority, so onActivityResult is delivered to the fragment
            // instead of to its activity.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
        }

        public ImageSliderActivity_.IntentBuilder_ pictureUrls(ArrayList<String> pictureUrls) {
            // Stored as a string array list, which is the type injectExtras_ casts back to.
            return super.stringArrayListExtra(PICTURE_URLS_EXTRA, pictureUrls);
        }

        public ImageSliderActivity_.IntentBuilder_ startIndex(int startIndex) {
            // Stored as an int, matching the getInt read in injectExtras_.
            return super.extra(START_INDEX_EXTRA, startIndex);
        }
    }
}
