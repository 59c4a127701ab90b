/*
 * Fills the drawer fragment's service and adapter fields and binds its list view once the layout
 * exists. onCreate makes this fragment's notifier current, then init_ registers the listener,
 * pulls each dependency from getInstance_ with the hosting activity and runs the after-inject
 * hook. onCreateView keeps the root view, and onViewCreated notifies the listener. onViewChanged
 * then looks up the list and runs the after-views hook. findViewById searches only that kept root,
 * so lookups before onCreateView or after onDestroyView return null.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.MenuAdapter_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of NavigationDrawerFragment that wires its beans, arguments and views; create it with builder().
 */
public final class NavigationDrawerFragment_
    extends NavigationDrawerFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current while init_ runs, so the listener registered there
        // lands on it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the parent's onCreate already sees the services,
        // the adapter and the work of afterInjectNavigationDrawerFragment.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // A lookup between onDestroyView and the next onCreateView gets null instead of touching a
        // dead hierarchy.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may supply its own view; only a null result falls back to the drawer layout,
        // inflated with attachToRoot false because the fragment manager attaches it to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent's teardown so nothing reached through findViewById outlives
        // the destroyed view.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity is non-null during onCreate, which is the only path into init_.
        appThemeService = AppThemeService_.getInstance_(getActivity());
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        menuAdapter = MenuAdapter_.getInstance_(getActivity());
        afterInjectNavigationDrawerFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so the list field is assigned and
        // afterViewsNavigationDrawerFragment runs only once that step is done.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NavigationDrawerFragment_.FragmentBuilder_ builder() {
        return new NavigationDrawerFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout has no view with this id, findViewById returns null, the cast passes, and
        // the field stays null for the after-views hook.
        navigationFragmentListView = ((ListView) hasViews.findViewById(R.id.navigationFragmentListView));
        afterViewsNavigationDrawerFragment();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NavigationDrawerFragment_.FragmentBuilder_, NavigationDrawerFragment>
    {


        @Override
        public NavigationDrawerFragment build() {
            NavigationDrawerFragment_ fragment_ = new NavigationDrawerFragment_();
            // The builder has no setters of its own, so args holds only what the FragmentBuilder
            // base put there.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
