/*
 * Extends InfoPageFragment with argument injection, the ContentManager lookup and WebView binding,
 * and moves showInfoPage onto the main thread. onCreate reads the title and page id from the
 * arguments before the base onCreate runs. onViewCreated binds webView, then calls the base class
 * hook and InfoPageFragment's after-views hook, in that order. builder() writes the arguments
 * under the same keys that injectFragmentArguments_ reads.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.v2.InfoPageDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;

import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of InfoPageFragment that wires its beans, arguments and views; create it with builder().
 */
public final class InfoPageFragment_
    extends InfoPageFragment
    implements HasViews, OnViewChangedListener
{

    public final static String TITLE_ARG = "title";
    public final static String INFO_PAGE_ID_ARG = "infoPageId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Lets showInfoPage be called from EventBus threads; its body always runs later on the UI
     * thread.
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
        // fragment_web is inflated only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_web, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that findViewById returns null once the view is gone.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Looked up before super.onCreate, so contentManager is set by the time
        // afterViewsInfoPageFragment reads the info pages.
        contentManager = ContentManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InfoPageFragment_.FragmentBuilder_ builder() {
        return new InfoPageFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves webView null, a case that showInfoPage skips.
        webView = ((WebView) hasViews.findViewById(R.id.webView));
        afterViewsContentFragmentBase();
        afterViewsInfoPageFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(INFO_PAGE_ID_ARG)) {
                // getInt is only reached when the key exists; otherwise infoPageId keeps its
                // default of 0.
                infoPageId = args_.getInt(INFO_PAGE_ID_ARG);
            }
        }
    }

    @Override
    protected void showInfoPage(final List<InfoPageDataNode> infoPages) {
        // Because the post happens even from the UI thread, the first draw requested in
        // afterViewsInfoPageFragment happens only after onViewCreated returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                InfoPageFragment_.super.showInfoPage(infoPages);
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<InfoPageFragment_.FragmentBuilder_, InfoPageFragment>
    {


        @Override
        public InfoPageFragment build() {
            // Always builds the subclass, whose onCreate reads these arguments back.
            InfoPageFragment_ fragment_ = new InfoPageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public InfoPageFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        /**
         * Stored as a plain int, so unlike the home fragment's newsId it cannot be null.
         */
        public InfoPageFragment_.FragmentBuilder_ infoPageId(int infoPageId) {
            args.putInt(INFO_PAGE_ID_ARG, infoPageId);
            return this;
        }

    }

}
