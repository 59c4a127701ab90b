/*
 * Wires ContactNewsFragment at runtime. onCreate reads the title, contact id and category id from
 * the arguments, fetches the services and adapter, and then calls the after-inject hook, so
 * loading starts before any view exists. onCreateView falls back to the generic list layout.
 * onViewChanged binds the list, filter, empty-message and banner widgets and runs three
 * after-views hooks, base class first. Four UI methods are posted to the main looper, so they run
 * later on the UI thread even when called from a background thread. The static builder stores the
 * three arguments in the fragment's Bundle.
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
import com.pelnonix.schoolinfocore.adapter.ContactNewsAdapter_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;
import com.pelnonix.schoolinfocore.view.SiaListView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactNewsFragment_ extends ContactNewsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys must match between the builder setters and injectFragmentArguments_.
     */
    public final static String TITLE_ARG = "title";
    public final static String CONTACT_ID_ARG = "contactId";
    public final static String CATEGORY_ID_ARG = "categoryId";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is active only while init_ and super.onCreate run, and the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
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
            // The generic list layout is inflated only when the superclass supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_generic_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        contactNewsAdapter = ContactNewsAdapter_.getInstance_(getActivity());
        // Called last, because the hook needs both the adapter assigned just above and the ids
        // copied by injectFragmentArguments_. Running it earlier would find them unset.
        afterInjectContactNewsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        randomSponsorBannerView = ((RandomSponsorBannerView) hasViews.findViewById(R.id.randomSponsorBannerView));
        emptyMessageHolder = ((SiaShadowLayout) hasViews.findViewById(R.id.emptyMessageHolder));
        filterContainer = ((SiaShadowLayout) hasViews.findViewById(R.id.genericListViewFilterContainer));
        emptyMessage = ((TextView) hasViews.findViewById(R.id.emptyMessage));
        genericListView = ((SiaListView) hasViews.findViewById(R.id.genericListView));
        filterText = ((SearchView) hasViews.findViewById(R.id.genericListViewFilter));
        afterViewsContentFragmentBase();
        afterViewsOfflineFragmentBase();
        // The hooks run base to subclass after all fields are bound, so
        // afterViewsContactNewsFragment can use genericListView and the filter set up before it.
        afterViewsContactNewsFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(CONTACT_ID_ARG)) {
                // getInt runs only when the key exists. A missing contactId or categoryId leaves
                // the field at 0.
                contactId = args_.getInt(CONTACT_ID_ARG);
            }
            if (args_.containsKey(CATEGORY_ID_ARG)) {
                categoryId = args_.getInt(CATEGORY_ID_ARG);
            }
        }
    }

    @Override
    public void setSponsorVisibility(final boolean show) {
        // The call is posted even from the UI thread, so it runs after the current message and not
        // immediately.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ContactNewsFragment_.super.setSponsorVisibility(show);
            }

        }
        );
    }

    @Override
    public void setupSoftKeyboard() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ContactNewsFragment_.super.setupSoftKeyboard();
            }

        }
        );
    }

    @Override
    public void showEmptyMessage(final String message) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ContactNewsFragment_.super.showEmptyMessage(message);
            }

        }
        );
    }

    @Override
    public void refreshAdapterFilter(final CharSequence filterText) {
        // Posting the filter refresh means it runs on the UI thread, since the adapter's filter
        // touches the list.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ContactNewsFragment_.super.refreshAdapterFilter(filterText);
            }

        }
        );
    }

    /**
     * Each setter writes one key and returns the builder for chaining. build() attaches the
     * accumulated Bundle to a new fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ContactNewsFragment>
    {


        @Override
        public ContactNewsFragment build() {
            ContactNewsFragment_ fragment_ = new ContactNewsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public FragmentBuilder_ contactId(int contactId) {
            args.putInt(CONTACT_ID_ARG, contactId);
            return this;
        }

        public FragmentBuilder_ categoryId(int categoryId) {
            args.putInt(CATEGORY_ID_ARG, categoryId);
            return this;
        }

    }

}
