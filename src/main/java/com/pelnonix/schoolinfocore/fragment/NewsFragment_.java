/*
 * Fills the news list fragment's title and news id from its arguments, injects its adapter and
 * services, and binds its load-more list view. The wiring runs in order: arguments and beans in
 * onCreate, the root view in onCreateView, and the view lookup plus after-views hooks in
 * onViewCreated. The class also reroutes three parent methods by thread. loadNextNewsPage runs the
 * parent's page load on a background executor, and loadPageInAdapter and disableLoadMore post the
 * parent's UI updates to the main looper. A page fetched off the main thread therefore reaches the
 * adapter on the main thread.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.NewsItemAdapter_;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNodePage;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.RestService_;
import com.pelnonix.schoolinfocore.view.LoadMoreListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of NewsFragment that wires its beans, arguments and views; create it with builder().
 */
public final class NewsFragment_
    extends NewsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The builder setters write under these keys and injectFragmentArguments_ reads under the same
     * keys, so renaming one side silently drops the argument.
     */
    public final static String TITLE_ARG = "title";
    public final static String NEWS_ID_ARG = "newsId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Bound to the main looper when the fragment is constructed, so posts from any thread run on
     * the UI thread.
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
            contentView_ = inflater.inflate(R.layout.fragment_news, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before the beans and before afterInjectNewsFragment, so that hook
        // already sees title and newsId.
        injectFragmentArguments_();
        newsItemAdapter = NewsItemAdapter_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        restService = RestService_.getInstance_(getActivity());
        afterInjectNewsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewsFragment_.FragmentBuilder_ builder() {
        return new NewsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        newsListView = ((LoadMoreListView) hasViews.findViewById(R.id.newsListView));
        // The shared base hook runs before the news-specific one, which may rely on what the base
        // set up.
        afterViewsContentFragmentBase();
        afterViewsNewsFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // containsKey keeps the field's default when the key is absent; a key stored with a
            // null value still overwrites the title with null.
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(NEWS_ID_ARG)) {
                // Stored as a Serializable and cast back; a missing key leaves newsId untouched,
                // and a null value sets it to null.
                newsId = ((Integer) args_.getSerializable(NEWS_ID_ARG));
            }
        }
    }

    @Override
    protected void loadPageInAdapter(final NewsDataNodePage nextPage) {
        // post always queues the call, even from the main thread, so the parent's method runs
        // later and never inline with the caller.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NewsFragment_.super.loadPageInAdapter(nextPage);
            }

        }
        );
    }

    @Override
    protected void disableLoadMore() {
        // Queued on the main looper like loadPageInAdapter, so the two run in the order they were
        // posted.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NewsFragment_.super.disableLoadMore();
            }

        }
        );
    }

    @Override
    protected void loadNextNewsPage() {
        // Returns at once; with delay 0 the parent's loadNextNewsPage starts on an executor thread
        // without waiting.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NewsFragment_.super.loadNextNewsPage();
                } catch (Throwable e) {
                    // A failure in the background load goes to the thread's default
                    // uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NewsFragment_.FragmentBuilder_, NewsFragment>
    {


        @Override
        public NewsFragment build() {
            NewsFragment_ fragment_ = new NewsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public NewsFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public NewsFragment_.FragmentBuilder_ newsId(Integer newsId) {
            // Stored with putSerializable, matching the getSerializable read in
            // injectFragmentArguments_; a null id is stored as a present key holding null.
            args.putSerializable(NEWS_ID_ARG, newsId);
            return this;
        }

    }

}
