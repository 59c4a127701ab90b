/*
 * Completes CountriesFragment for AndroidAnnotations. onCreate assigns the RestService and
 * CountryAdapter instances and runs the after-inject hook, all before super.onCreate. onCreateView
 * falls back to the generic list layout. onViewCreated then triggers onViewChanged, which binds
 * genericListView and runs the after-views hook. The fragment lifecycle fixes this order: beans
 * are set before the superclass starts, and views are bound only once a view exists. Use builder()
 * to get an instance with its arguments bundle attached.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.CountryAdapter_;
import com.pelnonix.schoolinfocore.service.RestService_;
import com.pelnonix.schoolinfocore.view.SiaListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of CountriesFragment that wires its beans, arguments and views; create it with builder().
 */
public final class CountriesFragment_
    extends CountriesFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of this fragment; non-null only between onCreateView and onDestroyView.
     */
    private View contentView_;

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
        // Before onCreateView or after onDestroyView there is no view tree, so lookups return null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the superclass returns no view; attachToRoot is false because the
            // fragment manager adds the view to the container itself.
            contentView_ = inflater.inflate(R.layout.fragment_generic_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropped so the destroyed view tree is not kept alive and later lookups return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restService = RestService_.getInstance_(getActivity());
        countryAdapter = CountryAdapter_.getInstance_(getActivity());
        afterInjectCountriesFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment's own notifier, so views are bound only after the
        // view has been created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CountriesFragment_.FragmentBuilder_ builder() {
        return new CountriesFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        genericListView = ((SiaListView) hasViews.findViewById(R.id.genericListView));
        afterViewsCountriesFragment();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CountriesFragment_.FragmentBuilder_, CountriesFragment>
    {


        @Override
        public CountriesFragment build() {
            CountriesFragment_ fragment_ = new CountriesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
