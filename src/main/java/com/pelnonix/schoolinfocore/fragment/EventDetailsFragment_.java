/*
 * Completes EventDetailsFragment. onCreate reads the title argument, turns on the options menu and
 * assigns four service instances before super.onCreate. Once the view exists, onViewChanged binds
 * the header, text, map button and WebView body, wires the map button click, then runs the base
 * and event after-views hooks in that order. onOptionsItemSelected lets the superclass handle an
 * item first and otherwise maps actionShareEvent to the share action. The builder stores the title
 * in the arguments bundle that injectFragmentArguments_ reads back.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.infrastructure.ShareDialogFactory_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of EventDetailsFragment that wires its beans, arguments and views; create it with builder().
 */
public final class EventDetailsFragment_
    extends EventDetailsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by the builder's title setter and injectFragmentArguments_; both must use the
     * same string or the title is lost.
     */
    public final static String TITLE_ARG = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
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
        // There is no view tree yet, or none any more, so lookups yield null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to the event details layout when the superclass returns none; the view is
            // not attached here because the fragment manager adds it.
            contentView_ = inflater.inflate(R.layout.fragment_event_details, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so the old view tree is not retained past onDestroyView.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Without this the menu callbacks, including onOptionsItemSelected below, are not
        // delivered to the fragment.
        setHasOptionsMenu(true);
        appThemeService = AppThemeService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        shareDialogFactory = ShareDialogFactory_.getInstance_(getActivity());
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EventDetailsFragment_.FragmentBuilder_ builder() {
        return new EventDetailsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        eventDetailsHeaderContainer = ((SiaShadowLayout) hasViews.findViewById(R.id.eventDetailsHeaderContainer));
        eventDetailsName = ((TextView) hasViews.findViewById(R.id.eventDetailsName));
        eventDetailsDate = ((TextView) hasViews.findViewById(R.id.eventDetailsDate));
        eventDetailsLocation = ((TextView) hasViews.findViewById(R.id.eventDetailsLocation));
        eventDetailsLocationContainer = ((LinearLayout) hasViews.findViewById(R.id.eventDetailsLocationContainer));
        eventDetailsMapButton = ((ImageButton) hasViews.findViewById(R.id.eventDetailsMapButton));
        eventDetailsBody = ((WebView) hasViews.findViewById(R.id.eventDetailsBody));
        {
            View view = hasViews.findViewById(R.id.eventDetailsMapButton);
            // A layout without the map button simply gets no listener instead of failing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        EventDetailsFragment_.this.mapButtonClick();
                    }

                }
                );
            }
        }
        // The base-class hook runs before the event hook, so the event hook sees whatever the base
        // set up.
        afterViewsContentFragmentBase();
        afterViewsEventDetailsFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // A missing key leaves title at its prior value; a present key with a null value sets
            // title to null.
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass gets first refusal; only items it does not handle reach the share check.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.actionShareEvent) {
            actionShareEventSelected();
            return true;
        }
        // Returning false lets normal menu processing continue, so the activity or other fragments
        // can still handle the item.
        return false;
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<EventDetailsFragment_.FragmentBuilder_, EventDetailsFragment>
    {


        @Override
        public EventDetailsFragment build() {
            EventDetailsFragment_ fragment_ = new EventDetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public EventDetailsFragment_.FragmentBuilder_ title(String title) {
            // Stored under TITLE_ARG and read back during onCreate; for example, title("Open day")
            // then build() gives a fragment whose title is "Open day" after onCreate.
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}
