/*
 * Shows a URL inside a WebView and routes the links the page follows. openUrl either offers to
 * open the link in an external browser when the app settings ask for that, or builds a fragment,
 * sets its URL and title and opens it in MainActivity. Once views are bound, afterViewsWebFragment
 * configures the WebView and passes the URL to handleUrl. handleUrl sends a HEAD request off the
 * UI thread, loads PDF responses through the embedded viewer prefix and loads anything else
 * directly through loadUrl on the UI thread. The WebViewClient turns mail and tel links into
 * intents, reroutes other valid links through handleUrl, and counts loaded resources so it can
 * reload viewer pages that finished nearly empty. File choosing is delegated to
 * FileUploadWebChromeClient, which receives the activity and permission results.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ZoomButtonsController;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.infrastructure.FileUploadWebChromeClient;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_web)
public class WebFragment extends ContentFragmentBase {

    /**
     * Request code checked in onRequestPermissionsResult; a granted first result reopens the file
     * chooser.
     */
    private static final int REQUEST_EXTERNAL_STORAGE_PERMISSION = 1;
    /**
     * Prefix for the embedded document viewer; the document URL is appended encoded after "url=", so
     * page loads starting with this prefix are left to the WebView itself.
     */
    private static final String googleDriveUrl = "https://drive.google.com/viewerng/viewer?embedded=true&url=";



    @ViewById
    protected WebView webView;

    protected String title;
    private String url;
    private boolean zoomable = true;
    private boolean dynamicTitle;

    /**
     * Reset to 0 in onPageStarted and incremented by onLoadResource, so in onPageFinished it
     * counts only the current page's resources.
     */
    private int resourceCounter = 0;

    private FileUploadWebChromeClient webChromeClient;

    /**
     * Used only for the HEAD probes in handleUrl; the 2-second connect timeout caps the wait, and
     * after an IOException the URL is loaded directly.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(2, TimeUnit.SECONDS)
            .build();
    /**
     * Main-looper handler used to post the delayed viewer load from the background thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public String getTitle(){
        return this.title;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setDynamicTitle(boolean value){
        this.dynamicTitle = value;
    }

    public boolean isZoomable() {
        return zoomable;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    public WebView getWebView() {
        return this.webView;
    }

    public static WebFragment openUrl(final MainActivity mainActivity, String title, String url){
        return openUrl(mainActivity, title, url, true);
    }

    /**
     * Returns null when the network check fails and also when the browser dialog is shown; a
     * fragment is returned only on the in-app path.
     */
    public static WebFragment openUrl(final MainActivity mainActivity, String title, String url, boolean addToBackStack){
        WebFragment w = null;
        NetworkCheckerService networkCheckerService = NetworkCheckerService_.getInstance_(mainActivity);
        if(!networkCheckerService.checkNetworkAndShowToast()){
            return w;
        }

        OrganizationManager organizationManager = OrganizationManager_.getInstance_(mainActivity);
        if(organizationManager.getAppSettings().isOpenAllLinksInBrowser()){
            final String urlToOpen = url;
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

            builder.setTitle(R.string.Leave_App)
                    .setMessage(R.string.Opening_External_Browser)
                    .setPositiveButton(R.string.Open, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));
                            mainActivity.startActivity(browserIntent);
                        }
                    })
                    .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .show();
        }
        else{
            // Back-stack id comes from the title: "School News" becomes "School_News", and a null
            // or empty title keeps "web_fragment".
            String id = "web_fragment";
            if(!StringUtils.isNullOrEmpty(title)){
                id = title.replace(' ','_');
            }
            // URL and title are set before openFragment, so afterViewsWebFragment already has them
            // when the view is created.
            w = WebFragment_.builder().build();
            w.setUrl(url);
            w.setTitle(title);
            mainActivity.openFragment(w, addToBackStack, id);
        }
        return w;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        if (url != null && !url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        this.url = url;
    }

    @Override
    public void onPause() {
        webView.onPause();
        // Portrait is forced while paused and onResume allows user rotation again, so free
        // rotation applies only while this fragment is showing.
        mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        webView.onResume();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @AfterViews
    protected void afterViewsWebFragment() {
        setToolBarTitle(getTitle());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(zoomable);
        webView.getSettings().setBuiltInZoomControls(zoomable);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(zoomable);

        // Mixed content mode exists only from Lollipop; compatibility mode lets https pages load
        // some http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean retVal = true; // return true if this method handled the link event, false otherwise
                if (url != null) {
                    // isMailTo() matches only a leading mailto scheme, and the mailto check
                    // comes before tel, so a mail link that also holds the tel text is treated as mail.
                    if (MailTo.isMailTo(url)) {
                        MailTo mailTo = MailTo.parse(url);
                        Intent i = Utils.getEmailIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc());
                        startActivity(i);
                    } else if (url.contains("tel:")) {
                        String phoneNumber = url.replace("tel:", "");
                        Utils.callNumber(mainActivity, phoneNumber);
                    } else if (StringUtils.isValidURL(url)) {
                        // Viewer URLs return false so the WebView loads them itself. Other valid
                        // links return true and go through handleUrl, which probes the content
                        // type first. A URL that is not mail, tel or valid also returns true, so
                        // nothing loads.
                        if(url.startsWith(googleDriveUrl)){
                            retVal = false;
                        }
                        else {
                            handleUrl(url);
                        }
                    }
                }
                return retVal;
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                boolean retVal = true; // return true if this method handled the link event, false otherwise
                if (request != null) {
                    String url = request.getUrl().toString();

                    if (url != null) {
                        if (MailTo.isMailTo(url)) {
                            MailTo mailTo = MailTo.parse(url);
                            Intent i = Utils.getEmailIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc());
                            startActivity(i);
                        } else if (url.contains("tel:")) {
                            String phoneNumber = url.replace("tel:", "");
                            Utils.callNumber(mainActivity, phoneNumber);
                        } else if (StringUtils.isValidURL(url)) {
                            if(url.startsWith(googleDriveUrl)){
                                retVal = false;
                            }
                            else {
                                handleUrl(url);
                            }
                        }
                    }
                }
                return retVal;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset per page so that resources counted for an earlier page do not affect the
                // reload check in onPageFinished.
                resourceCounter = 0;
                ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
                // A viewer page that finishes after at most one loaded resource is loaded again.
                // Example: start, then one onLoadResource, then finish gives a count of 1, so
                // loadUrl reloads the same URL.
                if(resourceCounter<=1 && (url != null) && url.startsWith(googleDriveUrl)){
                    loadUrl(url);
                }
                // The page title replaces the toolbar title only when dynamicTitle is set and the
                // WebView is shown; an empty page title keeps the current one.
                if(dynamicTitle && view.isShown()){
                    String title = view.getTitle();
                    if(!StringUtils.isNullOrEmpty(title)) {
                        setToolBarTitle(title);
                    }
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                resourceCounter++;
            }
        });

        webChromeClient = new FileUploadWebChromeClient(this);
        webView.setWebChromeClient(webChromeClient);

        // Before Honeycomb there is no setDisplayZoomControls, so the zoom buttons controller is
        // fetched by reflection and hidden; any failure is printed and ignored.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB){
            ZoomButtonsController zoomButtonsController = null;
            try {
                Method m = webView.getClass().getMethod(
                        "getZoomButtonsController");
                zoomButtonsController = (ZoomButtonsController) m.invoke(
                        webView, (Object) null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (zoomButtonsController != null) {
                zoomButtonsController.getContainer().setVisibility(View.GONE);
            }
        }
        else{
            // Runs at once on the current thread; the Runnable only carries the NewApi
            // suppression.
            Runnable r = new Runnable() {
                @SuppressLint("NewApi")
                public void run() {
                    webView.getSettings().setDisplayZoomControls(false);
                }
            };
            r.run();
        }

        // The first load goes through the same content-type probe as clicked links.
        handleUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only file-chooser results are handled; any other request code is ignored.
        switch (requestCode) {
            case FileUploadWebChromeClient.FILE_CHOOSER_RESULT_CODE:
                if (webChromeClient != null) {
                    webChromeClient.handleFileSelection(resultCode, intent);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE_PERMISSION:
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (webChromeClient != null) {
                        webChromeClient.openFileChooserCall();
                    }
                }
                break;
        }
    }

    @Background
    protected void handleUrl(final String url){
        // A null or empty URL does nothing, not even show the progress indicator.
        if (!StringUtils.isNullOrEmpty(url)) {
            ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);
            // HEAD fetches only headers, so the content type is known without downloading the
            // body.
            Request request = new Request.Builder()
                    .url(url)
                    .head()
                    .build();

            Response response = null;
            try {
                response = okHttpClient.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(response != null && response.isSuccessful()) {
                String contentType = response.header("Content-Type");
                // The header must equal "application/pdf" exactly, so a value with parameters
                // falls through. A failed call or a non-2xx status also leads to the direct load
                // below.
                if ("application/pdf".equals(contentType)) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            loadUrl(googleDriveUrl+Uri.encode(url));
                        }
                    }, 100);
                    return;
                }
            }

            loadUrl(url);
        }
    }

    @UiThread
    protected void loadUrl(final String url){
        webView.loadUrl(url);
    }
}
