/*
 * Subclass of QuickLinksFragment that does the AndroidAnnotations wiring. In onCreate it reads
 * arguments, fetches the beans and runs the after-inject method. Once the view exists, it looks up
 * the views by id and runs the three @AfterViews methods, base classes first. It keeps the
 * inflated root so findViewById works, and clears it when the view is destroyed. Four UI methods
 * are reposted to a main-looper handler, and builder() creates instances carrying an arguments
 * bundle.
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
import com.pelnonix.schoolinfocore.adapter.QuickLinkListItemAdapter_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;
import com.pelnonix.schoolinfocore.view.SiaListView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuickLinksFragment_
    extends QuickLinksFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key under which the builder stores the title and from which injectFragmentArguments_
     * reads it.
     */
    public static final String TITLE_ARG = "title";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted work always runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ registers its listener, then restores
        // the previous one so other components' registrations go to their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so beans and parentNode handling are in place before the
        // base class's onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which is what leaves view
        // fields null when ids cannot be resolved.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // If the superclass creates no view, the generic list layout is inflated here without
            // attaching it to the container.
            contentView_ = inflater.inflate(R.layout.fragment_generic_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The root is cleared before super, so lookups during teardown see no view.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Beans are obtained from the host activity, which is available here because onCreate runs
        // after attach.
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        quickLinksAdapter = QuickLinkListItemAdapter_.getInstance_(getActivity());
        // Called only after every bean field is assigned, so the adapter is ready and parentNode
        // must already be set.
        afterInjectQuickLinksFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds view fields and runs the afterViews chain.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is assigned from its id; an id missing from the layout leaves that field
        // null.
        randomSponsorBannerView = ((RandomSponsorBannerView) hasViews.findViewById(R.id.randomSponsorBannerView));
        filterContainer = ((SiaShadowLayout) hasViews.findViewById(R.id.genericListViewFilterContainer));
        genericListView = ((SiaListView) hasViews.findViewById(R.id.genericListView));
        emptyMessageHolder = ((SiaShadowLayout) hasViews.findViewById(R.id.emptyMessageHolder));
        emptyMessage = ((TextView) hasViews.findViewById(R.id.emptyMessage));
        filterText = ((SearchView) hasViews.findViewById(R.id.genericListViewFilter));
        // Base-class setup runs first, so the list view and filter are configured before the
        // adapter and click listener are attached.
        afterViewsContentFragmentBase();
        afterViewsOfflineFragmentBase();
        afterViewsQuickLinksFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(TITLE_ARG)) {
                // The title is overwritten only when the key is present, so a fragment built
                // without a title keeps the field's existing value.
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    public void refreshAdapterFilter(final CharSequence filterText) {
        // Always posted, even when called on the main thread, so the call returns at once and the
        // filter is refreshed on a later loop pass.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                QuickLinksFragment_.super.refreshAdapterFilter(filterText);
            }
        }
        );
    }

    @Override
    public void showEmptyMessage(final String message) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                QuickLinksFragment_.super.showEmptyMessage(message);
            }
        }
        );
    }

    @Override
    public void setupSoftKeyboard() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                QuickLinksFragment_.super.setupSoftKeyboard();
            }
        }
        );
    }

    @Override
    public void setSponsorVisibility(final boolean show) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                QuickLinksFragment_.super.setSponsorVisibility(show);
            }
        }
        );
    }

    /**
     * Collects arguments in the inherited args bundle, and build() creates the subclass with them.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, QuickLinksFragment>
    {


        @Override
        public QuickLinksFragment build() {
            QuickLinksFragment_ fragment_ = new QuickLinksFragment_();
            // The arguments are attached before the fragment is added, so injectFragmentArguments_
            // can read them in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}
