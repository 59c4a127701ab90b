/*
 * Sets up a supply list's items on top of SupplyListItemsFragment. onCreate reads the title
 * argument, looks up the item adapter, organization manager and REST service, and runs
 * afterInjectSupplyListItemsFragment. onViewCreated binds the buy button and list, wires the
 * button's click to onBuyButtonClick, and runs the base and screen afterViews hooks. showBuyButton
 * is posted to the main looper, while trackSupplyListBuyButton and loadAffinialtes run on the
 * BackgroundExecutor, so each returns before its parent-class work is done.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.SupplyListItemAdapter_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.RestService_;
import com.pelnonix.schoolinfocore.view.SiaListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of SupplyListItemsFragment that wires its beans, arguments and views; create it with builder().
 */
public final class SupplyListItemsFragment_
    extends SupplyListItemsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by the builder's title(String) and injectFragmentArguments_.
     */
    public final static String TITLE_ARG = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Non-null only between onCreateView and onDestroyView; findViewById relies on this.
     */
    private View contentView_;
    /**
     * Tied to the main looper at construction, so showBuyButton always runs on the UI thread, even
     * when called from the background tasks below.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current while init_ runs, so the listener registered there
        // lands on it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The title and the three beans are ready before the parent's onCreate.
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
            // Inflates the supply list layout, not the generic list, unattached because the
            // fragment manager adds it.
            contentView_ = inflater.inflate(R.layout.fragment_supply_lists, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent's teardown, so later lookups yield null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before the beans and before the afterInject hook, so the hook can use
        // the title.
        injectFragmentArguments_();
        supplyListItemAdapter = SupplyListItemAdapter_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        restService = RestService_.getInstance_(getActivity());
        // Runs once all beans are set; no views are bound yet.
        afterInjectSupplyListItemsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding and hooks follow the parent's onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SupplyListItemsFragment_.FragmentBuilder_ builder() {
        return new SupplyListItemsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The whole LinearLayout is the buy button; it is the same view that gets the click
        // listener below.
        buyButton = ((LinearLayout) hasViews.findViewById(R.id.buyButton));
        supplyListView = ((SiaListView) hasViews.findViewById(R.id.supplyListView));
        {
            View view = hasViews.findViewById(R.id.buyButton);
            // No listener is attached when the layout lacks the button, and buyButton is then null
            // as well.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SupplyListItemsFragment_.this.onBuyButtonClick();
                    }

                }
                );
            }
        }
        // Base-class hook first, then this screen's hook, after both fields and the listener are
        // set.
        afterViewsContentFragmentBase();
        afterViewsSupplyListItemsFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(TITLE_ARG)) {
                // With no title key, title keeps the parent's value; builder().title("Grade 3")
                // gives title = "Grade 3".
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    protected void showBuyButton() {
        // Always deferred through the handler, even on the main thread, so the button appears
        // after the current message finishes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SupplyListItemsFragment_.super.showBuyButton();
            }

        }
        );
    }

    @Override
    protected void trackSupplyListBuyButton() {
        // Tracking runs on a worker thread and the click handler is not blocked by it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SupplyListItemsFragment_.super.trackSupplyListBuyButton();
                } catch (Throwable e) {
                    // Failures go to the default uncaught exception handler with the worker thread
                    // rather than vanishing in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void loadAffinialtes() {
        // The parent's loading runs on a worker thread and this call returns at once; its work
        // must not touch views from that thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SupplyListItemsFragment_.super.loadAffinialtes();
                } catch (Throwable e) {
                    // Same forwarding as the tracking task: any Throwable reaches the default
                    // uncaught exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SupplyListItemsFragment_.FragmentBuilder_, SupplyListItemsFragment>
    {


        @Override
        public SupplyListItemsFragment build() {
            SupplyListItemsFragment_ fragment_ = new SupplyListItemsFragment_();
            // Fresh instance, so setting its arguments here is allowed.
            fragment_.setArguments(args);
            return fragment_;
        }

        public SupplyListItemsFragment_.FragmentBuilder_ title(String title) {
            // Chainable; a later call overwrites an earlier title.
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}
