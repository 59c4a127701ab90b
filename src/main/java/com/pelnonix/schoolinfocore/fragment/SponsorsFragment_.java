/*
 * Sets up the sponsors list on top of SponsorsFragment and moves several of its operations onto
 * fixed threads. onCreate reads the title argument, looks up the organization manager, theme and
 * REST services and the sponsor adapter, and runs afterInjectSponsorsFragment. onViewCreated then
 * binds the banner, filter, empty message and list views and runs three afterViews hooks, base
 * classes first. Keyboard setup, sponsor visibility, filter refresh and the empty message are
 * posted to the main looper, while trackClick runs on the BackgroundExecutor, so all five return
 * before the parent-class work has run.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.SponsorAdapter_;
import com.pelnonix.schoolinfocore.model.dto.v2.SponsorDataNode;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.RestService_;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;
import com.pelnonix.schoolinfocore.view.SiaListView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of SponsorsFragment that wires its beans, arguments and views; create it with builder().
 */
public final class SponsorsFragment_
    extends SponsorsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Key written by the builder's title(String) and read back in injectFragmentArguments_.
     */
    public final static String TITLE_ARG = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view kept for findViewById; it is null outside onCreateView to onDestroyView.
     */
    private View contentView_;
    /**
     * Bound to the main looper when the fragment is constructed, so posts from any thread,
     * including background tasks, run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current while init_ runs, so the listener registered there
        // lands on it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and beans are filled in before the parent's onCreate sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The parent's view takes precedence; otherwise the generic list layout is inflated
            // without attaching it to container.
            contentView_ = inflater.inflate(R.layout.fragment_generic_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView, so findViewById returns null from here on.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        restService = RestService_.getInstance_(getActivity());
        sponsorAdapter = SponsorAdapter_.getInstance_(getActivity());
        // Runs after the title and all four beans are set, but before any view exists.
        afterInjectSponsorsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged only after the parent has finished its own onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SponsorsFragment_.FragmentBuilder_ builder() {
        return new SponsorsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout leave their fields null; each cast accepts null.
        randomSponsorBannerView = ((RandomSponsorBannerView) hasViews.findViewById(R.id.randomSponsorBannerView));
        filterContainer = ((SiaShadowLayout) hasViews.findViewById(R.id.genericListViewFilterContainer));
        filterText = ((android.support.v7.widget.SearchView) hasViews.findViewById(R.id.genericListViewFilter));
        emptyMessage = ((TextView) hasViews.findViewById(R.id.emptyMessage));
        emptyMessageHolder = ((SiaShadowLayout) hasViews.findViewById(R.id.emptyMessageHolder));
        genericListView = ((SiaListView) hasViews.findViewById(R.id.genericListView));
        // Hooks run from the outermost base class inward, and only after all six views are
        // assigned.
        afterViewsContentFragmentBase();
        afterViewsOfflineFragmentBase();
        afterViewsSponsorsFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // The title is overwritten only when the key is present; builder().title("Sponsors")
            // yields title = "Sponsors" during onCreate.
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    public void setupSoftKeyboard() {
        // Posted even when already on the main thread, so the parent's setupSoftKeyboard runs
        // after the current message finishes, not inside this call.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SponsorsFragment_.super.setupSoftKeyboard();
            }

        }
        );
    }

    @Override
    protected void setSponsorVisibility(final boolean show) {
        // Each call queues its own runnable with the captured flag; posts from one thread run in
        // the order they were made, so the last call decides the final visibility.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SponsorsFragment_.super.setSponsorVisibility(show);
            }

        }
        );
    }

    @Override
    protected void refreshAdapterFilter(final CharSequence s) {
        // The filter is applied only when the posted runnable runs, so it is not yet in effect
        // when this method returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SponsorsFragment_.super.refreshAdapterFilter(s);
            }

        }
        );
    }

    @Override
    protected void showEmptyMessage(final String message) {
        // The message is shown on the main thread, whichever thread asked for it.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SponsorsFragment_.super.showEmptyMessage(message);
            }

        }
        );
    }

    @Override
    protected void trackClick(final SponsorDataNode sponsor) {
        // The parent's trackClick runs on a worker thread and the caller is not blocked; because
        // of that thread, it must not touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SponsorsFragment_.super.trackClick(sponsor);
                } catch (Throwable e) {
                    // Any Throwable, checked or not, is passed to the default uncaught exception
                    // handler with the worker thread instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SponsorsFragment_.FragmentBuilder_, SponsorsFragment>
    {


        @Override
        public SponsorsFragment build() {
            SponsorsFragment_ fragment_ = new SponsorsFragment_();
            // Arguments are attached to a new, unadded instance, which setArguments requires.
            fragment_.setArguments(args);
            return fragment_;
        }

        public SponsorsFragment_.FragmentBuilder_ title(String title) {
            // Chainable; a repeated call keeps only the last title.
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}
