/*
 * Shows a web page fragment whose title comes from arguments and whose theme service and web view
 * are injected and bound. onCreate reads arguments, enables the options menu and injects the
 * service. onViewCreated binds the web view and runs the base and web after-views hooks. The class
 * reroutes two parent calls by thread. handleUrl runs the parent's URL handling on a background
 * executor, and loadUrl posts the parent's load to the main looper. A URL handled off the main
 * thread can thus be loaded into the WebView on the UI thread. A menu item with id actionStudens
 * is routed to actionStudensSelected when the parent does not handle it.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppThemeService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of OkaloosaWebFragment that wires its beans, arguments and views; create it with builder().
 */
public final class OkaloosaWebFragment_
    extends OkaloosaWebFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The builder's title setter and injectFragmentArguments_ both use this key.
     */
    public final static String TITLE_ARG = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Main-looper handler created with the fragment; loadUrl always goes through it, so the
     * parent's loadUrl always runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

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
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The parent may return its own view; only a null result inflates the web layout,
            // which must hold a view with id webView.
            contentView_ = inflater.inflate(R.layout.fragment_web, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent's teardown so findViewById no longer reaches the old WebView.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Required for the system to show this fragment's menu and send its item selections to
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        appThemeService = AppThemeService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OkaloosaWebFragment_.FragmentBuilder_ builder() {
        return new OkaloosaWebFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A layout without this id leaves webView null going into the after-views hooks.
        webView = ((WebView) hasViews.findViewById(R.id.webView));
        afterViewsContentFragmentBase();
        afterViewsWebFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(TITLE_ARG)) {
                // An absent key keeps the default title; a key stored with null sets it to null.
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent's handling wins; the actionStudens id is checked only when it returns false.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.actionStudens) {
            actionStudensSelected();
            return true;
        }
        // Unmatched items return false so other handlers still see them.
        return false;
    }

    @Override
    protected void loadUrl(final String url) {
        // Always queued, even from the main thread, so the load runs after the current message and
        // not inside the caller.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OkaloosaWebFragment_.super.loadUrl(url);
            }

        }
        );
    }

    @Override
    protected void handleUrl(final String url) {
        // Returns immediately; the parent's handleUrl runs on an executor thread with zero delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    OkaloosaWebFragment_.super.handleUrl(url);
                } catch (Throwable e) {
                    // Any Throwable from the background handling goes to the default
                    // uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<OkaloosaWebFragment_.FragmentBuilder_, OkaloosaWebFragment>
    {


        @Override
        public OkaloosaWebFragment build() {
            OkaloosaWebFragment_ fragment_ = new OkaloosaWebFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public OkaloosaWebFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}
