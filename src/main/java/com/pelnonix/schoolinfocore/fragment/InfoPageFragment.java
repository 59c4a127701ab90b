/*
 * Displays one info page's HTML body in a WebView, picked by node id from the content manager's
 * info pages. It draws once when the views are ready and again whenever an InfoPagesChangedEvent
 * arrives, so a page that appears later is shown then. The page's name becomes the toolbar title
 * only when no title was passed in.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.content.Context;
import android.webkit.WebView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.content.InfoPagesChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.InfoPageDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager;
import com.pelnonix.schoolinfocore.util.DataNodeUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.WebViewHelper;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Shows the info page with the given node id. A page that is not cached yet is shown once the
 * info pages arrive.
 */
@EFragment(R.layout.fragment_web)
public class InfoPageFragment extends ContentFragmentBase {

    @FragmentArg
    protected int infoPageId;

    @Bean
    protected ContentManager contentManager;

    @ViewById
    protected WebView webView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The registration lasts until onDestroy, so events can still arrive while the view is
        // gone; showInfoPage checks webView for that case.
        EventBus.getDefault().register(this);
    }

    @AfterViews
    protected void afterViewsInfoPageFragment() {
        WebViewHelper.setSiaDefaults(webView);
        showInfoPage(contentManager.getInfoPages(true));
    }

    @Subscribe
    public void onInfoPagesCahnged(InfoPagesChangedEvent event) {
        showInfoPage(event.getInfoPages());
    }

    @UiThread
    protected void showInfoPage(List<InfoPageDataNode> infoPages) {
        // An id that is not in the list yields null, and then nothing is drawn.
        InfoPageDataNode infoPage = (InfoPageDataNode) DataNodeUtils.getDataNodeById(infoPages, infoPageId);
        if (infoPage != null && webView != null) {
            if (StringUtils.isNullOrEmpty(title)) {
                setToolBarTitle(infoPage.getName());
            }
            WebViewHelper.loadSiaContentWithWrapper(mainActivity, webView, infoPage.getBodyHtml());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
