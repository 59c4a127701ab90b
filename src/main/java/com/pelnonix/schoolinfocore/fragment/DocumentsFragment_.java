/*
 * Builds a ready-to-use DocumentsFragment by supplying its services, its title argument and its
 * views, then running its setup hooks. In onCreate, init_ registers this object as a view
 * listener, reads the title from the arguments, fetches the four service instances and calls
 * afterInjectDocumentsFragment. onCreateView keeps the root view in contentView_. onViewCreated
 * then triggers onViewChanged, which looks up the list, filter, sponsor and empty-message views
 * through findViewById and runs the three after-views hooks in a fixed order. Four UI methods are
 * overridden so that their inherited work is queued on the main thread.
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
import com.pelnonix.schoolinfocore.adapter.DocumentListItemAdapter_;
import com.pelnonix.schoolinfocore.infrastructure.FileService_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;
import com.pelnonix.schoolinfocore.view.SiaListView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DocumentsFragment_
    extends DocumentsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view held from onCreateView until onDestroyView; findViewById searches only inside it.
     */
    private View contentView_;
    /**
     * Collects the listeners registered during onCreate so that onViewCreated can notify them.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String TITLE_ARG = "title";
    /**
     * Bound to the main looper, so posted runnables run on the UI thread even when the caller is
     * on a background thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registration inside init_ land on it; the
        // previous notifier is restored afterwards. init_ runs before super.onCreate, so injected
        // fields are already set when the inherited onCreate executes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before the view exists and after it is destroyed, so the view lookups only
        // work between those two points.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the generic list layout when the inherited onCreateView supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_generic_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared first so that later findViewById calls return null instead of reaching a
        // destroyed view.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        documentsAdapter = DocumentListItemAdapter_.getInstance_(getActivity());
        fileService = FileService_.getInstance_(getActivity());
        afterInjectDocumentsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only after onCreateView has stored contentView_, so the lookups in onViewChanged
        // can find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DocumentsFragment_.FragmentBuilder_ builder() {
        return new DocumentsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is absent from the inflated layout. The hooks below
        // run offline, then content, then documents, so the documents hook sees whatever the first
        // two set up.
        emptyMessageHolder = ((SiaShadowLayout) hasViews.findViewById(R.id.emptyMessageHolder));
        genericListView = ((SiaListView) hasViews.findViewById(R.id.genericListView));
        randomSponsorBannerView = ((RandomSponsorBannerView) hasViews.findViewById(R.id.randomSponsorBannerView));
        filterContainer = ((SiaShadowLayout) hasViews.findViewById(R.id.genericListViewFilterContainer));
        filterText = ((SearchView) hasViews.findViewById(R.id.genericListViewFilter));
        emptyMessage = ((TextView) hasViews.findViewById(R.id.emptyMessage));
        afterViewsOfflineFragmentBase();
        afterViewsContentFragmentBase();
        afterViewsDocumentsFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // A missing key or missing arguments leaves title at its existing value.
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    public void setupSoftKeyboard() {
        // The inherited method runs later from the queue, so this call returns before the keyboard
        // setup happens; the three overrides below behave the same way.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                DocumentsFragment_.super.setupSoftKeyboard();
            }

        }
        );
    }

    @Override
    public void showEmptyMessage(final String message) {
        handler_.post(new Runnable() {


             @Override
            public void run() {
                DocumentsFragment_.super.showEmptyMessage(message);
             }
        }
        );
    }

    @Override
    public void setSponsorVisibility(final boolean show) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                DocumentsFragment_.super.setSponsorVisibility(show);
            }
        }
        );
    }

    @Override
    public void refreshAdapterFilter(final CharSequence filterText) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                DocumentsFragment_.super.refreshAdapterFilter(filterText);
            }
        }
        );
    }

    /**
     * Accumulates arguments for the fragment. Example: builder().title("Docs").build() yields a
     * DocumentsFragment_ whose title field becomes "Docs" once onCreate reads TITLE_ARG.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<DocumentsFragment_.FragmentBuilder_, DocumentsFragment>
    {


        @Override
        public DocumentsFragment build() {
            DocumentsFragment_ fragment_ = new DocumentsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public DocumentsFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}
