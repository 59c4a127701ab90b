package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelnonix.schoolinfocore.util.Utils;

public class WebViewHelper {

    /**
     * configure a web view with any settings for the entire app
     * @param webView
     */
    public static void setSiaDefaults(WebView webView) {
        // Transparent so the surrounding layout's background shows through the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Mixed content mode exists from API 21; older versions keep their own default.
        if (Build.VERSION.SDK_INT >= 21) {
            // Lets pages load http resources inside https content.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    /**
     * load html content using a default encoding
     * @param webView
     * @param content
     */
    public static void loadSiaContent(WebView webView, String content) {
        // A null base URL and MIME type leave both to the WebView defaults; the content is read as
        // UTF-8.
        webView.loadDataWithBaseURL(null, content, null, "utf-8", null);
    }

    /**
     * load html content wrapped with default sia html css
     * @param webView
     * @param content
     */
    public static void loadSiaContentWithWrapper(Context context, WebView webView, String content) {
        String formattedContent = Utils.getHtmlWrapper(context, content);
        webView.loadDataWithBaseURL(null, formattedContent, null, "utf-8", null);
    }

    /**
     * load html content wrapped with default sia html css and custom css
     * @param webView
     * @param content
     */
    public static void loadSiaContentWithWrapper(Context context, WebView webView, String content, String additionalCss) {
        String formattedContent = Utils.getHtmlWrapper(context, content, additionalCss);
        webView.loadDataWithBaseURL(null, formattedContent, null, "utf-8", null);
    }

}
