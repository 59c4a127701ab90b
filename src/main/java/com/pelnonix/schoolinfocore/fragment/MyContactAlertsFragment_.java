/*
 * Extends MyContactAlertsFragment with AndroidAnnotations wiring for a contact subscription list
 * with a text filter. onCreate reads the title and fetches the adapter and four services. After
 * onViewCreated, onViewChanged binds the list, the filter and its shadow, feeds every filter edit
 * to onFilterChanged, and runs the base and subscription after-views hooks. subscribe runs its
 * superclass body on BackgroundExecutor, while subscribeDone is posted to the main thread through
 * handler_.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ContactSubscriptionAdapter_;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.RestService_;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;
import com.pelnonix.schoolinfocore.widget.ClearableEditText;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of MyContactAlertsFragment that wires its beans, arguments and views; create it with builder().
 */
public final class MyContactAlertsFragment_
    extends MyContactAlertsFragment
    implements HasViews, OnViewChangedListener
{

    public final static String TITLE_ARG = "title";
    /**
     * Own notifier whose only listener is this fragment, registered in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Bound to the main looper so that subscribeDone's superclass body runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current while init_ runs, so the listener registered there
        // lands on it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Ahead of super.onCreate so the title and beans are ready when the superclass's onCreate
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the superclass returns no view, and not attached here because the
            // fragment manager adds it to container.
            contentView_ = inflater.inflate(R.layout.fragment_contact_subscriptions, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Reset first so that later lookups return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        contactSubscriptionAdapter = ContactSubscriptionAdapter_.getInstance_(getActivity());
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        restService = RestService_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyContactAlertsFragment_.FragmentBuilder_ builder() {
        return new MyContactAlertsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        contactSubscriptionListView = ((ListView) hasViews.findViewById(R.id.contactSubscriptionListView));
        contactSubscriptionFilterShadow = ((SiaShadowLayout) hasViews.findViewById(R.id.contactSubscriptionFilterShadow));
        // Each field stays null if the layout lacks its id.
        contactSubscriptionFilter = ((ClearableEditText) hasViews.findViewById(R.id.contactSubscriptionFilter));
        {
            // Looks up the filter again as a plain TextView to attach the watcher, and skips it
            // when the view is absent.
            final TextView view = ((TextView) hasViews.findViewById(R.id.contactSubscriptionFilter));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Fires on each edit with the whole current text. Typing "ab" calls
                        // onFilterChanged with "a" and then "ab", and deleting one character calls
                        // it again with "a".
                        MyContactAlertsFragment_.this.onFilterChanged(s);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                }
                );
            }
        }
        // Runs after the watcher is attached, so text set inside these hooks also reaches
        // onFilterChanged.
        afterViewsContentFragmentBase();
        afterViewsContactSubscriptionsFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // title changes only when the key is present, and otherwise keeps its superclass
            // value.
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    protected void subscribeDone(final ApiOperationResult operation) {
        // operation is captured and handled on the main thread after the current message, even
        // when the post comes from that thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyContactAlertsFragment_.super.subscribeDone(operation);
            }

        }
        );
    }

    @Override
    protected void subscribe(final int categoryId, final boolean subscribe) {
        // Arguments arrive as categoryId then subscribe, the reverse of MyAlertsFragment_'s
        // subscribe(boolean, Integer). The superclass body runs on a worker thread, and any
        // throwable goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyContactAlertsFragment_.super.subscribe(categoryId, subscribe);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyContactAlertsFragment_.FragmentBuilder_, MyContactAlertsFragment>
    {


        @Override
        public MyContactAlertsFragment build() {
            // A fresh fragment per build with the builder's bundle. title(...) is the only
            // argument this builder adds.
            MyContactAlertsFragment_ fragment_ = new MyContactAlertsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public MyContactAlertsFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}
