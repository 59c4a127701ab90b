/*
 * Subclass of ContactsFragment that wires in its dependencies, arguments and views, and moves
 * several of its methods onto the main thread. During onCreate it registers itself with a
 * per-instance notifier, reads the title argument and fetches the service and adapter singletons.
 * Once the view exists, onViewCreated fires that notifier, and onViewChanged then looks up each
 * view by id and runs the after-views hooks in a fixed order. Four overridden UI methods post
 * their base-class versions to a main-looper handler, so those versions run later even when called
 * on the main thread. Instances are created through the nested builder, which stores the title in
 * the arguments bundle.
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
import com.pelnonix.schoolinfocore.adapter.ContactListItemAdapter_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;
import com.pelnonix.schoolinfocore.view.SiaListView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactsFragment_ extends ContactsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder's title setter and injectFragmentArguments_, so both read
     * and write the same entry.
     */
    public final static String TITLE_ARG = "title";

    /**
     * Per-instance notifier. The listener registered in init_ lands here because onCreate installs
     * this notifier as the current one first.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so that registerOnViewChangedListener in init_
        // adds to it. The previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so title, the services and the adapter are already
        // set when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so view lookups in
        // onViewChanged only succeed while the content view is held.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view. The generic list layout is inflated only when it
        // returns null, and it is not attached to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_generic_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the reference makes findViewById return null once the view hierarchy is torn
        // down.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        appThemeService = AppThemeService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        contactListItemAdapter = ContactListItemAdapter_.getInstance_(getActivity());
        // Called last, after every argument and bean field has been assigned.
        afterInjectContactsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the base onViewCreated has run, while contentView_ is
        // set, so every lookup goes through it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null. A view of a different type under that id throws
        // ClassCastException here.
        filterText = ((SearchView) hasViews.findViewById(R.id.genericListViewFilter));
        emptyMessageHolder = ((SiaShadowLayout) hasViews.findViewById(R.id.emptyMessageHolder));
        filterContainer = ((SiaShadowLayout) hasViews.findViewById(R.id.genericListViewFilterContainer));
        randomSponsorBannerView = ((RandomSponsorBannerView) hasViews.findViewById(R.id.randomSponsorBannerView));
        emptyMessage = ((TextView) hasViews.findViewById(R.id.emptyMessage));
        genericListView = ((SiaListView) hasViews.findViewById(R.id.genericListView));
        // The three after-views hooks run in this fixed order. The first one sets the toolbar
        // title from the injected title when that title is not empty.
        afterViewsContentFragmentBase();
        afterViewsOfflineFragmentBase();
        afterViewsContactsFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or no title key, title keeps its current value.
        if (args_!= null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    public void setSponsorVisibility(final boolean show) {
        // Posting defers the base call to a later main-loop turn, so the change has not happened
        // yet when this method returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ContactsFragment_.super.setSponsorVisibility(show);
            }
        }
        );
    }

    @Override
    public void showEmptyMessage(final String message) {
        // Same deferred main-thread dispatch as setSponsorVisibility. The message is captured as a
        // final local for the runnable.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ContactsFragment_.super.showEmptyMessage(message);
            }
        }
        );
    }

    @Override
    public void setupSoftKeyboard() {
        // Also deferred through the main-looper handler, so keyboard setup happens after the
        // current UI work finishes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ContactsFragment_.super.setupSoftKeyboard();
            }
        }
        );
    }

    @Override
    public void refreshAdapterFilter(final CharSequence filterText) {
        // The parameter shadows the filterText view field, so the runnable passes the typed text,
        // not the SearchView.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ContactsFragment_.super.refreshAdapterFilter(filterText);
            }
        }
        );
    }

    /**
     * Collects arguments in the inherited args bundle and builds this subclass, so the injection
     * steps above run for the returned fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ContactsFragment>
    {


        @Override
        public ContactsFragment build() {
            ContactsFragment_ fragment_ = new ContactsFragment_();
            // Arguments are attached right after construction, before the fragment is added
            // anywhere.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Returns the builder for chaining. A null title is stored as null and read back as null.
         */
        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}
