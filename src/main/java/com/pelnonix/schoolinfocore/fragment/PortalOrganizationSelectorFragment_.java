/*
 * Sets up the organization selector list on top of PortalOrganizationSelectorFragment, which takes
 * no arguments. onCreate looks up ten beans for the host activity, from the list adapter and
 * filter handler to the settings, network, REST and startup services, then calls
 * afterInjectPortalOrganizationSelectorFragment. onCreateView keeps the parent's view or inflates
 * the generic list layout. onViewCreated then triggers onViewChanged, which binds the container,
 * list, search box and its shadow wrapper before afterViewsPortalOrganizationSelectorFragment
 * runs.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.PortalOrganizationSelectorListItemAdapter_;
import com.pelnonix.schoolinfocore.infrastructure.SiaListViewFilterHandler_;
import com.pelnonix.schoolinfocore.service.AppSettingsService_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.RestService_;
import com.pelnonix.schoolinfocore.service.StartupService_;
import com.pelnonix.schoolinfocore.view.SiaListView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of PortalOrganizationSelectorFragment that wires its beans, arguments and views; create it with builder().
 */
public final class PortalOrganizationSelectorFragment_
    extends PortalOrganizationSelectorFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per fragment, so the views bound in onViewChanged always come from this
     * instance's own hierarchy.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set in onCreateView and cleared in onDestroyView; findViewById depends on it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current while init_ runs, so the listener registered there
        // lands on it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Beans are injected before super.onCreate, so the parent's onCreate can already use all
        // ten of them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Outside the created-view period there is nothing to search, so callers get null rather
        // than an exception.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to the shared generic list layout, inflated without attaching, because
            // the fragment manager attaches the returned view.
            contentView_ = inflater.inflate(R.layout.fragment_generic_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent's teardown so no lookup reaches the discarded views.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registered first, on the notifier that onCreate swapped in, so onViewCreated reaches
        // this fragment's onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Every bean comes from getInstance_ with the host activity, so the activity must be
        // attached, which holds during onCreate.
        adapter = PortalOrganizationSelectorListItemAdapter_.getInstance_(getActivity());
        appSettingsService = AppSettingsService_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(getActivity());
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
        restService = RestService_.getInstance_(getActivity());
        startupService = StartupService_.getInstance_(getActivity());
        filterHandler = SiaListViewFilterHandler_.getInstance_(getActivity());
        // Called last, so the hook can use every bean above; no view is bound yet at this point.
        afterInjectPortalOrganizationSelectorFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits until the parent's onViewCreated has returned.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PortalOrganizationSelectorFragment_.FragmentBuilder_ builder() {
        return new PortalOrganizationSelectorFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id missing from the inflated layout leaves its field null without an error.
        container = ((RelativeLayout) hasViews.findViewById(R.id.genericListMainContainer));
        genericListView = ((SiaListView) hasViews.findViewById(R.id.genericListView));
        genericListViewFilter = ((SearchView) hasViews.findViewById(R.id.genericListViewFilter));
        genericListViewFilterContainer = ((SiaShadowLayout) hasViews.findViewById(R.id.genericListViewFilterContainer));
        // Only the selector's own afterViews hook runs here, and only once all four views are
        // assigned.
        afterViewsPortalOrganizationSelectorFragment();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PortalOrganizationSelectorFragment_.FragmentBuilder_, PortalOrganizationSelectorFragment>
    {


        @Override
        public PortalOrganizationSelectorFragment build() {
            PortalOrganizationSelectorFragment_ fragment_ = new PortalOrganizationSelectorFragment_();
            // This builder adds no keys of its own, so the fragment gets whatever bundle the
            // FragmentBuilder base holds.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
