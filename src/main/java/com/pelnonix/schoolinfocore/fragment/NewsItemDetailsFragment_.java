/*
 * Shows one news item's details: it fills the title and item id from arguments, injects content,
 * network, organization, theme and share-dialog services, and binds the container, web view,
 * attachment button, pin icon and sponsor banner. onCreate does the injection and turns on the
 * options menu. onViewCreated binds the views, wires the attachment click and runs the after-views
 * hooks. onOptionsItemSelected sends the share action to actionShareNewsItemSelected when the
 * parent does not consume the item. downloadNews runs the parent's download on a background
 * executor, while init is posted to the main looper. Work done off the main thread can therefore
 * call init and still have the view setup run on the UI thread.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.infrastructure.ShareDialogFactory_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of NewsItemDetailsFragment that wires its beans, arguments and views; create it with builder().
 */
public final class NewsItemDetailsFragment_
    extends NewsItemDetailsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The builder setters and injectFragmentArguments_ share these keys, so changing one side
     * breaks argument delivery.
     */
    public final static String TITLE_ARG = "title";
    public final static String NEWS_ITEMS_ID_ARG = "newsItemsId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Created at construction on the main looper; every call to init is routed through it.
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
            contentView_ = inflater.inflate(R.layout.fragment_news_item_details, container, false);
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
        injectFragmentArguments_();
        // Without this call the system never builds the options menu for this fragment, and the
        // share item never reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        contentManager = ContentManager_.getInstance_(getActivity());
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        shareDialogFactory = ShareDialogFactory_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewsItemDetailsFragment_.FragmentBuilder_ builder() {
        return new NewsItemDetailsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each missing id leaves its field null; the casts pass on null, so a layout lacking a
        // view fails only when that field is later used.
        container = ((LinearLayout) hasViews.findViewById(R.id.newsItemDetailsContainer));
        webView = ((WebView) hasViews.findViewById(R.id.newsItemDetailsWebView));
        attachmentButton = ((ImageButton) hasViews.findViewById(R.id.newsItemDetailsAttachment));
        pinIcon = ((ImageView) hasViews.findViewById(R.id.newsItemDetailsPinIcon));
        sponsorBanner = ((RandomSponsorBannerView) hasViews.findViewById(R.id.newsItemDetailsRandomSponsorBanner));
        {
            // The button is looked up a second time only to attach the listener; if the id is
            // absent, no listener is set and no error is raised.
            View view = hasViews.findViewById(R.id.newsItemDetailsAttachment);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Calls through the outer instance so the parent's
                        // newsItemDetailsAttachmentClick runs on the click.
                        NewsItemDetailsFragment_.this.newsItemDetailsAttachmentClick();
                    }

                }
                );
            }
        }
        // Both hooks run after all view fields and the click listener are set, base hook first.
        afterViewsContentFragmentBase();
        afterViewsNewsItemDetailsFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(NEWS_ITEMS_ID_ARG)) {
                // Read with getSerializable and cast to Integer; an absent key leaves newsItemsId
                // untouched and a null value sets it to null.
                newsItemsId = ((Integer) args_.getSerializable(NEWS_ITEMS_ID_ARG));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent gets the first chance; only an item it does not handle is matched against the
        // share action.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.actionShareNewsItem) {
            actionShareNewsItemSelected();
            return true;
        }
        // false lets the activity and other fragments keep handling the item.
        return false;
    }

    @Override
    protected void init(final boolean initVideo) {
        // Posting always defers, even on the main thread, so init(initVideo) runs after the
        // current message finishes and not inside the caller.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NewsItemDetailsFragment_.super.init(initVideo);
            }

        }
        );
    }

    @Override
    protected void downloadNews() {
        // Returns to the caller at once; the parent's downloadNews runs on an executor thread with
        // zero delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NewsItemDetailsFragment_.super.downloadNews();
                } catch (Throwable e) {
                    // Any failure in the download is passed to the thread's default
                    // uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NewsItemDetailsFragment_.FragmentBuilder_, NewsItemDetailsFragment>
    {


        @Override
        public NewsItemDetailsFragment build() {
            NewsItemDetailsFragment_ fragment_ = new NewsItemDetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public NewsItemDetailsFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public NewsItemDetailsFragment_.FragmentBuilder_ newsItemsId(Integer newsItemsId) {
            // Written with putSerializable to match the read side; passing null stores the key
            // with a null value.
            args.putSerializable(NEWS_ITEMS_ID_ARG, newsItemsId);
            return this;
        }

    }

}
