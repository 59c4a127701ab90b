/*
 * Completes FirstStartFragment. onCreate reads the title argument, assigns the reach, cache,
 * content checker, organization and preferences services, and runs the after-inject hook, all
 * before super.onCreate. When the view exists, onViewChanged binds the loading text and runs the
 * base hook, then the first-start after-views hook. onEverythingIsReady is rerouted to the main
 * looper, so whichever thread signals readiness, its superclass body runs on the UI thread after
 * the current message finishes.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.ContentCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.ReachService_;
import com.pelnonix.schoolinfocore.service.ResourceCacheService_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of FirstStartFragment that wires its beans, arguments and views; create it with builder().
 */
public final class FirstStartFragment_
    extends FirstStartFragment
    implements HasViews, OnViewChangedListener
{

    public final static String TITLE_ARG = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Main-looper handler used only by onEverythingIsReady.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current while init_ runs, so the listener registered there
        // lands on it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null outside the window between onCreateView and onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback to the first-start layout if the superclass returns no view.
            contentView_ = inflater.inflate(R.layout.fragment_first_start, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Released so the destroyed view is not held.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        reachService = ReachService_.getInstance_(getActivity());
        resourceCacheService = ResourceCacheService_.getInstance_(getActivity());
        contentCheckerService = ContentCheckerService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
        // Runs once all five services are assigned and before super.onCreate.
        afterInjectFirstStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds views only after super.onViewCreated, so the hooks see a complete view tree.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FirstStartFragment_.FragmentBuilder_ builder() {
        return new FirstStartFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // May be null if the layout lacks the id; the cast does not check for that.
        loadingText = ((TextView) hasViews.findViewById(R.id.firstStartLoadingText));
        afterViewsContentFragmentBase();
        afterViewsFirstStart();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(TITLE_ARG)) {
                // An absent key leaves title unchanged.
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    protected void onEverythingIsReady() {
        // Deferred even when called on the main thread: the superclass body runs later, so code
        // after the call runs first.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FirstStartFragment_.super.onEverythingIsReady();
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FirstStartFragment_.FragmentBuilder_, FirstStartFragment>
    {


        @Override
        public FirstStartFragment build() {
            FirstStartFragment_ fragment_ = new FirstStartFragment_();
            fragment_.setArguments(args);
            // The builder's bundle becomes the fragment arguments that injectFragmentArguments_
            // reads back.
            return fragment_;
        }

        public FirstStartFragment_.FragmentBuilder_ title(String title) {
            // Same key that injectFragmentArguments_ looks up.
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}
