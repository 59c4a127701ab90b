/*
 * Extends MapFragment with AndroidAnnotations lifecycle plumbing. onCreate injects the title
 * argument and the location adapter, and onCreateView inflates the map layout. onViewCreated then
 * fires the notifier, whose onViewChanged callback binds the container and list views and runs the
 * base and map after-views hooks. View lookups go through contentView_, which exists only between
 * onCreateView and onDestroyView. showLocations is rerouted so that the superclass body always
 * runs on the main thread.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.LocationAdapter_;
import com.pelnonix.schoolinfocore.model.dto.v2.LocationDataNode;
import com.pelnonix.schoolinfocore.view.SiaListView;

import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of MapFragment that wires its beans, arguments and views; create it with builder().
 */
public final class MapFragment_
    extends MapFragment
    implements HasViews, OnViewChangedListener
{

    public final static String TITLE_ARG = "title";
    /**
     * Belongs to this instance only. Its single listener is this fragment, added in init_, and it
     * fires once per view creation from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current while init_ runs, so the listener registered there
        // lands on it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the adapter and title are already set when the
        // superclass's onCreate executes. getActivity() is usable here because the fragment is
        // already attached.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no content view, so every lookup,
        // including those in onViewChanged, yields null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A null from the superclass means it supplied no view of its own. The layout is then
        // inflated unattached, because the fragment manager adds the returned view to the
        // container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_map, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass teardown, so lookups made during or after destruction
        // return null instead of searching a discarded view.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        locationAdapter = LocationAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MapFragment_.FragmentBuilder_ builder() {
        return new MapFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field comes out null if the layout lacks its id. Both fields are set before the two
        // hooks run, and the base hook runs first.
        mapContainer = ((FrameLayout) hasViews.findViewById(R.id.mapContainer));
        mapLocationsList = ((SiaListView) hasViews.findViewById(R.id.mapLocationsList));
        afterViewsContentFragmentBase();
        afterViewsMapFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Assigned only when the key is present, so without it title keeps whatever value the
            // superclass gave it.
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    protected void showLocations(final List<LocationDataNode> locations) {
        // The post is always deferred, even when already on the main thread, so code after the
        // caller's showLocations call runs before the superclass handles the list.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MapFragment_.super.showLocations(locations);
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MapFragment_.FragmentBuilder_, MapFragment>
    {


        @Override
        public MapFragment build() {
            // Each build yields a new fragment carrying the builder's argument bundle. For
            // builder().title("Campus").build(), onCreate later copies "Campus" into title.
            MapFragment_ fragment_ = new MapFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public MapFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}
