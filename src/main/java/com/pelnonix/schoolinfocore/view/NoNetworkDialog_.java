/*
 * Subclass of NoNetworkDialog that does the wiring its annotations declare: it injects
 * NetworkCheckerService, inflates the dialog_nonetwork layout, looks up the two views and attaches
 * the retry click listener. Each constructor registers the instance with its own
 * OnViewChangedNotifier. The first onFinishInflate then inflates the layout and fires that
 * notifier, which calls onViewChanged to bind the views. checkNetwork is overridden so the
 * parent's check runs on BackgroundExecutor.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NoNetworkDialog_
        extends NoNetworkDialog
        implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated and bound only once, whether onFinishInflate is reached from
     * build or after the framework inflates this view from XML.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NoNetworkDialog_(Context context) {
        super(context);
        init_();
    }

    public NoNetworkDialog_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static NoNetworkDialog build(Context context) {
        NoNetworkDialog_ instance = new NoNetworkDialog_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this as the parent makes the layout's views children of this view, so
            // the lookups in onViewChanged can find them.
            inflate(getContext(), R.layout.dialog_nonetwork, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current only while the listener is registered and the
        // bean is injected, then restores whichever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        networkCheckerService = NetworkCheckerService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static NoNetworkDialog build(Context context, AttributeSet attrs) {
        NoNetworkDialog_ instance = new NoNetworkDialog_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        noNetworkRetryButton = ((Button) hasViews.findViewById(R.id.noNetworkRetryButton));
        noNetworkProgress = ((ProgressBar) hasViews.findViewById(R.id.noNetworkProgress));
        // findViewById returns null when the id is absent, so the click listener is attached only
        // when the button was found.
        if (noNetworkRetryButton != null) {
            noNetworkRetryButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    noNetworkRetryClick();
                }
            });
        }
    }

    @Override
    public void checkNetwork() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NoNetworkDialog_.super.checkNetwork();
                } catch (Throwable e) {
                    // Any Throwable from the parent's check goes to the default uncaught handler
                    // instead of being lost inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
