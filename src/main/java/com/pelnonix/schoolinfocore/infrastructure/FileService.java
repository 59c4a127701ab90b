/*
 * Downloads a file named by a URL's last path segment, writes it to a temp file in the external
 * cache and opens it with a viewer app through FileProvider. downloadAndOpenSiaFile runs in the
 * background, shows the progress indicator by broadcast, fetches through restClient and passes the
 * response to responseReceived on the UI thread. responseReceived names the file from the
 * Content-Disposition header, picks a MIME type from its extension and always hides the progress
 * indicator at the end.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.RestException;
import com.pelnonix.schoolinfocore.service.RestService;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.apache.commons.io.IOUtils;

import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

@EBean
public class FileService {

    @Bean
    protected RestService restClient;

    @RootContext
    Context context;

    @Bean
    protected NetworkCheckerService networkCheckerService;

    @Background
    public void downloadAndOpenSiaFile(String url) {
        // Returns before the progress indicator is shown, so no hide broadcast is needed on this
        // path.
        if (!networkCheckerService.checkNetworkAndShowToast())
            return;

        String key = null;
        try {
            // Example: ".../files/abc123?x=1" gives "abc123?x=1" and then "abc123". With no '/',
            // lastIndexOf returns -1 and the whole URL becomes the key.
            int subIndex = url.lastIndexOf('/');
            key = url.substring(subIndex + 1);
            if (!StringUtils.isNullOrEmpty(key) && key.contains("?")) {
                key = key.substring(0, key.lastIndexOf("?"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // key stays null only when parsing threw, for instance on a null url. An empty segment
        // still yields "" and is requested.
        if (key != null) {
            // Hidden again either in the catch blocks below or at the end of responseReceived, so
            // each path that shows it also hides it.
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
            try {
                // The request runs synchronously on this background thread.
                Response response = restClient.instance().getFile(key);
                responseReceived(response);
            } catch (RestException e) {
                ProgressIntentReceiver.broadcastProgressHideIntent(context);
                Utils.showMessage(context, e.getMessage());
            } catch (Exception ex) {
                ProgressIntentReceiver.broadcastProgressHideIntent(context);
                Utils.showMessage(context, ex.getMessage());
            }
        }
    }

    @UiThread
    public void responseReceived(Response response) {
        String fileName = null;
        String fileExtension = null;
        for (int k = 0; k < response.getHeaders().size(); k++) {
            Header header = response.getHeaders().get(k);
            String headerName = header.getName();
            // Upper-casing the name makes the header match regardless of its letter case.
            if (headerName != null && "CONTENT-DISPOSITION".equals(headerName.toUpperCase())) {
                String headerValue = header.getValue();
                if (headerValue != null) {
                    // The last character is left out of the '=' search. Example: for attachment;
                    // filename="report.pdf" the index lands after the last '=' and yields
                    // "report.pdf" in quotes, which are stripped below.
                    int idx = headerValue.substring(0, headerValue.length() - 1).lastIndexOf('=') + 1;
                    fileName = headerValue.substring(idx, headerValue.length());
                    break;
                }
            }
        }

        if (fileName != null) {
            fileName = fileName.replace("\"", "");
            // Takes the text after the last dot: "report.pdf" gives "pdf". A name without a dot
            // gives the whole name.
            fileExtension = fileName.substring(fileName.lastIndexOf('.') + 1);
        }
        String mimeType = null;
        if (fileExtension != null) {
            // An unknown extension leaves mimeType null, which leads to the "Cannot open this
            // file." toast.
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        }
        if (mimeType != null) {
            // The whole body is read as an in-memory byte array.
            byte[] bytes = ((TypedByteArray) response.getBody()).getBytes();
            // Save the downloaded file to the external cache directory
            File path = context.getExternalCacheDir();
            FileOutputStream output = null;
            File documentFile = null;
            try {
                // The "." + extension suffix keeps the type visible to the viewer app.
                // createTempFile adds a generated middle part so each download gets a new file.
                documentFile = File.createTempFile("sia", "." + fileExtension, path);
                output = new FileOutputStream(documentFile);
                IOUtils.write(bytes, output);
                output.flush();
                output.close();

                // Start a new intent to view the file
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // this uri is only valid for reading, for writing, use the `FLAG_GRANT_WRITE_URI_PERMISSION`
                Uri documentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", documentFile);
                // The authority built above must match the FileProvider declared for the app, or
                // getUriForFile throws and the generic catch shows its message.
                intent.setDataAndType(documentUri, mimeType);

                context.startActivity(intent);
            } catch (FileNotFoundException e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                Utils.showMessage(context, context.getString(R.string.No_App_Found));
            } catch (Exception ex) {
                Utils.showMessage(context, ex.getMessage());
            }
        } else {
            Toast.makeText(context, "Cannot open this file.", Toast.LENGTH_SHORT).show();
        }

        // Reached on every path through this method, after success and after each error message.
        ProgressIntentReceiver.broadcastProgressHideIntent(context);
    }
}
