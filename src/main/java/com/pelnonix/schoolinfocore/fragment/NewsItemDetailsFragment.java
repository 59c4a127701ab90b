/*
 * Shows one news item: its title, a pin icon tinted in the theme color, the HTML body in a WebView
 * with image attachments appended, an attachments button and, when the item has a video id, a
 * streaming video player above the body. The item is either handed in through setNewsItem before
 * the views exist or fetched in the background by newsItemsId, after which init runs again with
 * video enabled. Links in the body are routed to email, the dialer or an in-app web page. The
 * player follows the fragment's resume, pause and destroy calls, fullscreen switches the screen to
 * landscape, and a player error removes the player, waiting until fullscreen has ended.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.MailTo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.FadeInMainBackgroundOpacityEvent;
import com.pelnonix.schoolinfocore.event.FadeOutMainBackgroundOpacityEvent;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.infrastructure.ShareDialogFactory;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsItemAttachment;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.ContentManager;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;
import com.pelnonix.schoolinfocore.view.WebViewHelper;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EFragment(R.layout.fragment_news_item_details)
public class NewsItemDetailsFragment extends ContentFragmentBase {

    /**
     * Id used to fetch the item when none was handed in through setNewsItem.
     */
    @FragmentArg
    protected Integer newsItemsId;

    @ViewById(R.id.newsItemDetailsContainer)
    protected LinearLayout container;

    @ViewById(R.id.newsItemDetailsWebView)
    protected WebView webView;

    @ViewById(R.id.newsItemDetailsAttachment)
    protected ImageButton attachmentButton;

    @ViewById(R.id.newsItemDetailsPinIcon)
    protected ImageView pinIcon;

    @ViewById(R.id.newsItemDetailsRandomSponsorBanner)
    protected RandomSponsorBannerView sponsorBanner;

    @Bean
    protected ContentManager contentManager;

    @Bean
    protected NetworkCheckerService networkCheckerService;

    @Bean
    protected OrganizationManager organizationManager;

    @Bean
    protected AppThemeService appThemeService;

    @Bean
    protected ShareDialogFactory shareDialogFactory;

    /**
     * Created by initJwPlayer and set back to null when destroyed after an error, which lets a
     * later onResume build a new one.
     */
    protected JWPlayerView jwPlayerView;

    /**
     * Tracked from the player's play and pause events for callers of isVideoPlaying.
     */
    private boolean videoPlaying;
    /**
     * Set on a non-retried player error. While fullscreen, destruction is deferred to the
     * fullscreen listener, which checks this flag when fullscreen ends.
     */
    private boolean jwPlayerError = false;

    /**
     * Both are recreated on every initJwPlayer call. The runnable is the delayed landscape switch
     * that leaving fullscreen or an error cancels.
     */
    private Handler fullScreenHandler;
    private Runnable onFullScreenRunnable;

    private NewsDataNode newsItem;

    public boolean isVideoPlaying() {
        return videoPlaying;
    }

    public JWPlayerView getJwPlayerView() {
        return jwPlayerView;
    }

    public NewsItemDetailsFragment() {
        super();
    }

    public void setNewsItem(NewsDataNode newsItem) {
        this.newsItem = newsItem;
    }

    @AfterViews
    protected void afterViewsNewsItemDetailsFragment() {
        // Video is not set up here: onResume runs after the views are bound and creates the player
        // when an item is already set.
        init(false);
    }

    @UiThread
    protected void init(boolean initVideo) {
        // With no item yet, the id starts a background download that calls init(true) again. With
        // neither an item nor an id, nothing is shown.
        if (newsItem == null) {
            if (newsItemsId != null) {
                downloadNews();
            }
            return;
        }

        setToolBarTitle(newsItem.getTitle());
        // The error flag is cleared so a newly shown item starts without a pending teardown.
        this.jwPlayerError = false;

        // Hides the progress indicator that downloadNews shows before fetching.
        ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);

        if (newsItem.isPinned()) {
            this.pinIcon.setVisibility(View.VISIBLE);

            // The theme's button color string is parsed and used to tint the pin icon.
            int color = Color.parseColor(organizationManager.getAppTheme().getButtonColor());
            this.pinIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        if (initVideo) {
            initJwPlayer();
        }

        initWebView();
    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.setWebChromeClient(new WebChromeClient());
        // Both overloads return true, so the WebView never navigates away from the news body
        // itself; each link is either routed out of the WebView or dropped.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only URLs starting with "mailto:" are routed to email, while any URL that
                // includes "tel:" anywhere is routed to the dialer.
                if (url.startsWith("mailto:")) {
                    MailTo mailTo = MailTo.parse(url);
                    Intent i = Utils.getEmailIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc());

                    startActivity(i);
                } else if (url.contains("tel:")) {
                    // Removes every "tel:" occurrence, so "tel:123" becomes "123".
                    String phoneNumber = url.replace("tel:", "");
                    Utils.callNumber(mainActivity, phoneNumber);
                } else if (StringUtils.isValidURL(url) && networkCheckerService.checkNetworkAndShowToast()) {

                    // Web links open in an in-app web page only when the network check passes;
                    // otherwise the link is dropped.
                    WebFragment wf = WebFragment_.builder().build();
                    wf.setTitle(getString(R.string.News));
                    wf.setUrl(url);
                    mainActivity.openFragment(wf, true, "News_Item_Details_Link");
                }

                return true;
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based overload applies the same routing as the string version after
                // checking the request for null.
                if (request != null) {
                    String url = request.getUrl().toString();
                    if (url.startsWith("mailto:")) {
                        MailTo mailTo = MailTo.parse(url);
                        Intent i = Utils.getEmailIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc());

                        startActivity(i);
                    } else if (url.contains("tel:")) {
                        String phoneNumber = url.replace("tel:", "");
                        Utils.callNumber(mainActivity, phoneNumber);
                    } else if (StringUtils.isValidURL(url) && networkCheckerService.checkNetworkAndShowToast()) {

                        WebFragment wf = WebFragment_.builder().build();
                        wf.setTitle(getString(R.string.News));
                        wf.setUrl(url);
                        mainActivity.openFragment(wf, true, "News_Item_Details_Link");
                    }
                }

                return true;
            }
        });

        String bodyHtml = Utils.getHtmlWrapper(mainActivity, newsItem.getBodyHtml());
        // A null attachment list counts as zero attachments.
        int attachmentsCount = newsItem.getAttachments() == null ? 0 : newsItem.getAttachments().size();
        if (attachmentsCount > 0) {

            // Image attachments are inlined only when online; the attachment button is shown
            // either way.
            if (this.networkCheckerService.hasNetwork()) {
                for (int i = 0; i < attachmentsCount; i++) {
                    NewsItemAttachment attachment = newsItem.getAttachments().get(i);
                    if (attachment.getIsImage()) {
                        // Take a body ending in "</html>" with two image attachments. The first
                        // pass strips the tag, appends "<br/>" and the first image tag, and puts
                        // "</html>" back; the second pass does the same, so the closing tag stays
                        // last. A body without the tag just gets the images appended.
                        boolean isHtml = bodyHtml.contains("</html>");
                        bodyHtml = bodyHtml.replace("</html>", "");
                        bodyHtml += "<br/>" + Utils.createImageTag(mainActivity, attachment.getDownloadUrl());
                        if (isHtml) {
                            bodyHtml += "</html>";
                        }
                    }
                }
            }

            int color = Color.parseColor(organizationManager.getAppTheme().getButtonColor());
            // The button is tinted with the theme's button color before it is shown.
            Utils.drawColorOverlay(attachmentButton, color);
            attachmentButton.setVisibility(View.VISIBLE);
        } else {
            attachmentButton.setVisibility(View.GONE);
        }

        // Defaults are applied to the WebView before the wrapped body is loaded.
        WebViewHelper.setSiaDefaults(webView);
        WebViewHelper.loadSiaContentWithWrapper(mainActivity, webView, bodyHtml);
    }

    private void initJwPlayer() {
        // Without an item or a video id there is no player, and the screen is locked to portrait.
        if (newsItem == null || StringUtils.isNullOrEmpty(newsItem.getVideoId())) {
            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }

        // The sponsor banner is hidden whenever a video is set up.
        if (sponsorBanner != null) {
            sponsorBanner.setHidden(true);
            sponsorBanner.hide();
        }


        String videoId = newsItem.getVideoId();
        // The video id fills an HLS manifest URL, and the player is configured to start playing as
        // soon as it is set up.
        String url = String.format("https://content.jwplatform.com/manifests/%s.m3u8", videoId);
        PlayerConfig playerConfig = new PlayerConfig.Builder()
                .file(url)
                .autostart(true)
                .build();

        // The first call creates the player and inserts it at the top of the container with zero
        // height and weight 35, so its height comes from its weight share, with 10 dp margins on
        // the left, top and right. Later calls reuse the player with the new config.
        if (jwPlayerView == null) {
            jwPlayerView = new JWPlayerView(mainActivity, playerConfig);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 35f;
            int margin10 = DisplayUtils.dpToPx(10, mainActivity);
            layoutParams.setMargins(margin10, margin10, margin10, 0);
            container.addView(jwPlayerView, 0, layoutParams);
        } else {
            jwPlayerView.setup(playerConfig);
        }

        // A main-looper handler, so the delayed orientation change runs on the UI thread.
        fullScreenHandler = new Handler(Looper.getMainLooper());
        onFullScreenRunnable = new Runnable() {
            @Override
            public void run() {
                // Switch to landscape, then unlock the orientation again
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        };

        // A listener is added on every call to initJwPlayer, so a reused player can collect
        // duplicate listeners.
        jwPlayerView.addOnFullscreenListener(new VideoPlayerEvents.OnFullscreenListener() {
            @Override
            public void onFullscreen(boolean fullScreen) {
                // The player may have been destroyed after an error before this event arrives.
                if (jwPlayerView == null) {
                    return;
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) jwPlayerView.getLayoutParams();

                if (fullScreen) {
                    // Entering fullscreen drops the margins and switches to landscape after 1000
                    // ms, unless leaving fullscreen or an error cancels the switch first.
                    layoutParams.setMargins(0, 0, 0, 0);
                    fullScreenHandler.postDelayed(onFullScreenRunnable, 1000);
                } else {
                    if (onFullScreenRunnable != null) {
                        fullScreenHandler.removeCallbacks(onFullScreenRunnable);
                    }
                    int margin10 = DisplayUtils.dpToPx(10, mainActivity);
                    layoutParams.setMargins(margin10, margin10, margin10, 0);
                    // Leaving fullscreen restores the 10 dp margins and portrait, then carries out
                    // the destruction that an earlier error deferred.
                    mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    if (jwPlayerError) {
                        hideAndDestroyJwPlayer();
                    }
                }
            }
        });
        jwPlayerView.addOnPlayListener(new VideoPlayerEvents.OnPlayListener() {
            @Override
            public void onPlay(PlayerState playerState) {
                videoPlaying = true;
            }
        });
        jwPlayerView.addOnPauseListener(new VideoPlayerEvents.OnPauseListener() {
            @Override
            public void onPause(PlayerState playerState) {
                videoPlaying = false;
            }
        });
        jwPlayerView.addOnErrorListener(new VideoPlayerEvents.OnErrorListenerV2() {
            @Override
            public void onError(ErrorEvent errorEvent) {
                // An error with exactly this message sets the player up again for the same item
                // instead of removing it.
                if (!StringUtils.isNullOrEmpty(errorEvent.getMessage()) && errorEvent.getMessage().equals("Cannot read property 'file' of undefined")) {
                    initJwPlayer();
                } else {
                    if (fullScreenHandler != null && onFullScreenRunnable != null) {
                        fullScreenHandler.removeCallbacks(onFullScreenRunnable);
                    }
                    // In fullscreen the player is first taken out of fullscreen, and the
                    // fullscreen listener then sees the flag and destroys it. Otherwise it is
                    // destroyed right away.
                    jwPlayerError = true;
                    if (jwPlayerView != null) {
                        if (jwPlayerView.getFullscreen()) {
                            jwPlayerView.setFullscreen(false, false);
                        } else {
                            hideAndDestroyJwPlayer();
                        }
                    }
                }
            }
        });
    }

    private void hideAndDestroyJwPlayer() {
        // Nulling the field lets a later onResume build a fresh player; a short toast tells the
        // user.
        jwPlayerView.setVisibility(View.GONE);
        jwPlayerView.onDestroy();
        jwPlayerView = null;
        Toast.makeText(mainActivity, "Oops, something went wrong", Toast.LENGTH_SHORT).show();
    }

    @Background
    protected void downloadNews() {
        // Shows progress before the network call; init hides it once the item is found.
        ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);
        List<NewsDataNode> items = this.contentManager.getNewsOnline();
        for (NewsDataNode item : items) {
            // The Integer id is unboxed for the comparison. Every matching item runs init(true),
            // which is posted to the UI thread and also sets up the video.
            if (item.getNodeId() == this.newsItemsId) {
                this.newsItem = item;
                init(true);
            }
        }
    }

    @Click(R.id.newsItemDetailsAttachment)
    protected void newsItemDetailsAttachmentClick() {
        NewsItemAttachmentsFragment fragment = NewsItemAttachmentsFragment_.builder().build();
        // The list is set before the transaction, so the attachments fragment already has it when
        // its views are created.
        fragment.setAttachments(this.newsItem.getAttachments());

        // Replaces the main container and adds a back-stack entry named after the item's node id,
        // so Back returns to this screen.
        mainActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack("NewsItemAttachments_" + newsItem.getNodeId())
                .commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Turning the device to landscape puts an existing player into fullscreen, which in turn
        // fires the fullscreen listener.
        if (jwPlayerView != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            jwPlayerView.setFullscreen(true, true);
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        // Fades out the main background while this screen is shown; onDetach fades it back in.
        EventBus.getDefault().post(new FadeOutMainBackgroundOpacityEvent());
        // Rebuilds the player if none exists, for example after an error destroyed it. Without a
        // video this only locks portrait.
        if (jwPlayerView == null) {
            initJwPlayer();
        }
        if (jwPlayerView != null) {
            jwPlayerView.onResume();
        }
        // Portrait is forced on every resume and pause; only the fullscreen path switches to
        // landscape.
        this.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onResume();
    }

    @Override
    public void onPause() {
        if (jwPlayerView != null) {
            jwPlayerView.onPause();
        }
        this.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The player is released together with the fragment.
        if (jwPlayerView != null) {
            jwPlayerView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().post(new FadeInMainBackgroundOpacityEvent());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.news_item_details, menu);
        // Menu icons are styled by the theme service after inflation.
        this.appThemeService.setToolbarMenuIcons(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @OptionsItem
    protected void actionShareNewsItemSelected() {
        // Shares the item currently shown.
        shareDialogFactory.showShareDialogFor(newsItem);
    }

    @Override
    protected boolean hasOptionsMenuInternal() {
        return true;
    }
}
