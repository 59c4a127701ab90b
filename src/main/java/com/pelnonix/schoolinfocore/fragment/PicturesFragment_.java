/*
 * Wires the pictures fragment into the lifecycle. During onCreate it injects the title argument,
 * the organization manager, the theme service and the picture adapter, then runs the after-inject
 * hook that starts loading. Once the view exists it binds the generic list widgets and runs the
 * after-view hooks from the offline base up to the pictures fragment. UI methods exposed by the
 * base classes are reposted onto the main looper, so they may be called from any thread.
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
import com.pelnonix.schoolinfocore.adapter.PictureListItemAdapter_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;
import com.pelnonix.schoolinfocore.view.SiaListView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PicturesFragment_
    extends PicturesFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key for the title argument; the builder and injectFragmentArguments_ use the same
     * literal.
     */
    public final static String TITLE_ARG = "title";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every posted UI call runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    /**
     * Root view, held only between onCreateView and onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ ends with afterInjectPicturesFragment, so loading starts before super.onCreate,
        // using any parent picture set after build().
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before the view exists and after it is destroyed.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the base class supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_generic_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base call so lookups stop reaching the destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        picturesAdapter = PictureListItemAdapter_.getInstance_(getActivity());
        // Called last, so picturesAdapter is already assigned when the hook passes the parent
        // picture to it and starts loading.
        afterInjectPicturesFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PicturesFragment_.FragmentBuilder_ builder() {
        return new PicturesFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks that id.
        randomSponsorBannerView = ((RandomSponsorBannerView) hasViews.findViewById(R.id.randomSponsorBannerView));
        emptyMessageHolder = ((SiaShadowLayout) hasViews.findViewById(R.id.emptyMessageHolder));
        filterText = ((SearchView) hasViews.findViewById(R.id.genericListViewFilter));
        filterContainer = ((SiaShadowLayout) hasViews.findViewById(R.id.genericListViewFilterContainer));
        emptyMessage = ((TextView) hasViews.findViewById(R.id.emptyMessage));
        genericListView = ((SiaListView) hasViews.findViewById(R.id.genericListView));
        // The hooks run in order OfflineFragmentBase, ContentFragmentBase, then PicturesFragment,
        // and all come after the fields are bound, so genericListView is set before
        // afterViewsPicturesFragment attaches the adapter.
        afterViewsOfflineFragmentBase();
        afterViewsContentFragmentBase();
        afterViewsPicturesFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("title")) {
                // The title is set only when the key is present, so a fragment built without
                // title() keeps the field's prior value.
                title = args_.getString("title");
            }
        }
    }

    /**
     * A fragment builder for PicturesFragment, which is used to inject your fragment with its arguments.
     * 
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PicturesFragment_.FragmentBuilder_, PicturesFragment>
    {


        @Override
        public PicturesFragment build() {
            // The builder's bundle becomes the fragment's arguments, read back during onCreate.
            PicturesFragment_ fragment_ = new PicturesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public PicturesFragment_.FragmentBuilder_ title(String title) {
            args.putString("title", title);
            return this;
        }

    }

    @Override
    public void setSponsorVisibility(final boolean show) {
        // show is captured as final. The base call runs later on the main looper, even when the
        // caller is already on it.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PicturesFragment_.super.setSponsorVisibility(show);
            }

        }
        );
    }

    @Override
    public void showEmptyMessage(final String message) {
        // message is passed unchanged to the base method once the main looper runs the post.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PicturesFragment_.super.showEmptyMessage(message);
            }

        }
        );
    }

    @Override
    public void setupSoftKeyboard() {
        // Deferred to the main looper like the other UI calls, so keyboard setup happens after the
        // current call returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PicturesFragment_.super.setupSoftKeyboard();
            }

        }
        );
    }

    @Override
    public void refreshAdapterFilter(final CharSequence filterText) {
        // filterText is captured and applied when the post runs; several calls apply in the order
        // they were posted.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PicturesFragment_.super.refreshAdapterFilter(filterText);
            }

        }
        );
    }

}
