/*
 * Lets a WebView page's file input pick a file through the system chooser, launched from a
 * Fragment. The openFileChooser overloads take a single-Uri callback, while onShowFileChooser
 * takes a Uri-array callback and first checks read-storage permission. The fragment must pass its
 * activity result to handleFileSelection. That method turns the chosen content Uri into a file
 * path via MediaUtility, hands a file Uri or null to whichever callback is pending and clears
 * both.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pelnonix.schoolinfocore.util.MediaUtility;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.io.File;

public class FileUploadWebChromeClient extends WebChromeClient {

    /**
     * Both codes equal 1. One goes to startActivityForResult and the other to requestPermissions,
     * which report back through separate fragment callbacks.
     */
    public static final int FILE_CHOOSER_RESULT_CODE = 1;
    public static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 1;

    private ValueCallback<Uri> filePathCallback = null;
    private ValueCallback<Uri[]> filePathCallbackLollipop;

    private Fragment fragment;

    public FileUploadWebChromeClient(Fragment fragment) {
        this.fragment = fragment;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        filePathCallback = uploadMsg;
        openFileChooserCall();
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        filePathCallback = uploadMsg;
        openFileChooserCall();
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        filePathCallback = uploadMsg;
        openFileChooserCall();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        filePathCallbackLollipop = filePathCallback;
        // Without permission only the request is made and the chooser is not opened here. The
        // stored callback waits until openFileChooserCall and handleFileSelection run later.
        if (ContextCompat.checkSelfPermission(fragment.getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    READ_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            openFileChooserCall();
        }
        // Returning true tells the WebView that the stored callback will be answered later.
        return true;
    }

    public void openFileChooserCall() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        fragment.startActivityForResult(Intent.createChooser(i, "File chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    public void handleFileSelection(int resultCode, Intent intent) {
        // The single-Uri callback is checked first, and only one callback is answered per result.
        if (filePathCallback != null) {
            // A cancelled pick or a missing intent sends null, which ends the page's selection
            // with no file.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (result != null) {
                String path = MediaUtility.getPath(fragment.getActivity(), result);
                if (!StringUtils.isNullOrEmpty(path)) {
                    Uri uri = Uri.fromFile(new File(path));
                    filePathCallback.onReceiveValue(uri);
                } else filePathCallback.onReceiveValue(null);
            } else filePathCallback.onReceiveValue(null);

        } else if (filePathCallbackLollipop != null) {
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (result != null) {
                String path = MediaUtility.getPath(fragment.getActivity(), result);
                if (!StringUtils.isNullOrEmpty(path)) {
                    Uri uri = Uri.fromFile(new File(path));
                    filePathCallbackLollipop.onReceiveValue(new Uri[]{uri});
                } else filePathCallbackLollipop.onReceiveValue(null);
            } else filePathCallbackLollipop.onReceiveValue(null);
        }
        // Clearing both makes each callback answered at most once, so a later result with nothing
        // pending does nothing.
        filePathCallback = null;
        filePathCallbackLollipop = null;
    }
}
