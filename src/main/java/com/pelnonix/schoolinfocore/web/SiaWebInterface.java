/*
 * Offers a no-argument login method that page JavaScript can call once an instance is registered
 * on a WebView.
 */
package com.pelnonix.schoolinfocore.web;

import android.webkit.JavascriptInterface;

public class SiaWebInterface {

    @JavascriptInterface
    public void login() {
    }

}
