/*
 * Subclass of RandomSponsorBannerView that does the wiring its annotations declare: it injects the
 * four service beans, inflates random_sponsor_banner, binds the container and image views and then
 * calls afterViews. Methods marked @UiThread in the parent are overridden to post to a main-looper
 * Handler. Methods marked @Background run on BackgroundExecutor. Together these give the load,
 * colour and tracking chain its thread changes. afterViews runs only after the view lookups in
 * onViewChanged.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.RestService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RandomSponsorBannerView_
        extends RandomSponsorBannerView
        implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated and bound only once, whether onFinishInflate is reached from
     * build or after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper when the view is constructed, so work posted from any thread runs
     * on the main thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public RandomSponsorBannerView_(Context context) {
        super(context);
        init_();
    }

    public RandomSponsorBannerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static RandomSponsorBannerView build(Context context) {
        RandomSponsorBannerView_ instance = new RandomSponsorBannerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.random_sponsor_banner, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current only while the listener is registered and the
        // beans are injected, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_) ;
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        organizationManager = OrganizationManager_.getInstance_(getContext());
        contentManager = ContentManager_.getInstance_(getContext());
        restService = RestService_.getInstance_(getContext());
        networkCheckerService = NetworkCheckerService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static RandomSponsorBannerView build(Context context, AttributeSet attrs) {
        RandomSponsorBannerView_ instance = new RandomSponsorBannerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        randomSponsorBannerContainer = ((LinearLayout) hasViews.findViewById(R.id.randomSponsorBannerContainer));
        randomSponsorBannerImage = ((ImageView) hasViews.findViewById(R.id.randomSponsorBannerImage));
        // afterViews runs right after the views are bound, so it can size the image and start the
        // sponsor load.
        afterViews();
    }

    @Override
    public void hide() {
        // Posted even when called on the main thread, so hiding runs after any work already queued
        // there.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RandomSponsorBannerView_.super.hide();
            }

        });
    }

    @Override
    public void show() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RandomSponsorBannerView_.super.show();
            }
        });
    }

    @Override
    public void onBackgroundColorCalculated(final Bitmap bitmap, final int backgroundColor) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RandomSponsorBannerView_.super.onBackgroundColorCalculated(bitmap, backgroundColor);
            }

        });
    }

    @Override
    public void loadRandomSponsorDone() {
        // Moves the result of the background load to the main thread, where the banner URL is
        // checked and the Glide request starts.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RandomSponsorBannerView_.super.loadRandomSponsorDone();
            }

        });
    }

    @Override
    public void loadRandomSponsor() {
        // The parent's request runs on an executor thread; when it finishes, the parent calls
        // loadRandomSponsorDone, which posts back through handler_.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RandomSponsorBannerView_.super.loadRandomSponsor();
                } catch (Throwable e) {
                    // Any Throwable from the parent's work goes to the default uncaught handler
                    // instead of being lost inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void calculateBackgroundColor(final Bitmap bitmap) {
        // Runs the dominant-colour scan off the main thread; the parent then hands the result to
        // onBackgroundColorCalculated, which posts through handler_.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RandomSponsorBannerView_.super.calculateBackgroundColor(bitmap);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void trackClick() {
        // Each click queues its own tracking task, so repeated clicks send repeated hits.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RandomSponsorBannerView_.super.trackClick();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
