/*
 * A form for sending a tip with optional name, email, phone and picture to the current
 * organisation. After injection a background call fetches the disclaimer text, which is shown once
 * on the UI thread. Choosing a picture starts the system picker; the result is decoded twice, at a
 * large size for upload and a small size for the preview. The send menu item builds a TipLine and
 * passes it to sendTip. sendTip turns off both send controls, uploads on a background thread, and
 * calls sendTipDone. sendTipDone clears the form on success and turns the controls back on.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.TipLine;
import com.pelnonix.schoolinfocore.model.dto.TipLineInfo;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.RestException;
import com.pelnonix.schoolinfocore.service.RestService;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.mime.TypedFile;

@EFragment(R.layout.fragment_tipline)
public class TipLineFragment extends ContentFragmentBase {

    /**
     * Request code for the picker; onActivityResult only acts on this value.
     */
    private static final int SELECT_PHOTO = 100;
    /**
     * The upload-sized image. Null means the tip is sent without an attachment, and it is reset
     * after a successful send.
     */
    private Bitmap selectedImageBitmap;

    @ViewById
    protected TextView tipLineDisclaimerText;
    @ViewById
    protected EditText tipLineTip;
    @ViewById
    protected EditText tipLineName;
    @ViewById
    protected EditText tipLineEmail;
    @ViewById
    protected EditText tipLinePhone;
    @ViewById
    protected Button tipLineChooseFile;
    @ViewById
    protected SiaShadowLayout tipLineContainer;
    @ViewById
    protected ImageView tipLineSelectedImage;

    @Bean
    protected AppThemeService appThemeService;
    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected RestService restClient;

    @AfterInject
    protected void afterInjectTipLineFragment() {
        getTipLineInfo();
    }

    /**
     * Runs on a background thread. On any failure info stays null, and the disclaimer keeps
     * whatever text the layout gives it.
     */
    @Background
    protected void getTipLineInfo() {
        TipLineInfo info = null;
        try {
            info = restClient.instance().getTipLineInfo(organizationManager.getCurrentOrgId());
        } catch (RestException e) {
            Utils.showMessage(mainActivity, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        getTipLineInfoDone(info);
    }

    @UiThread
    protected void getTipLineInfoDone(TipLineInfo info) {
        if (info != null) {
            this.tipLineDisclaimerText.setText(info.getDisclaimerText());
        }
    }

    @AfterViews
    protected void afterViewsTipLineFragment() {
        appThemeService.setTheme(this.tipLineContainer);
    }

    @Click(R.id.tipLineChooseFile)
    protected void tipLineChooseFileClick() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, SELECT_PHOTO);
    }

    @UiThread
    protected void sendTipDone(ApiOperationResult result) {
        ProgressIntentReceiver.broadcastProgressHideIntent(this.mainActivity);

        // A null result means the request threw; the controls are re-enabled either way, so the
        // tip can be sent again.
        if (result != null) {
            if (result.isSuccess()) {
                Utils.showMessage(mainActivity, getString(R.string.Your_tip_has_been_sent));
                tipLineTip.setText("");
                tipLineName.setText("");
                tipLineEmail.setText("");
                tipLinePhone.setText("");

                selectedImageBitmap = null;
                tipLineSelectedImage.setImageBitmap(null);
            } else {
                Utils.showMessage(mainActivity, result.getMessage());
            }
        }

        enableSendTipAction(true);
        enableChooseFile(true);
    }

    @UiThread
    protected void enableSendTipAction(boolean enabled) {
        if (this.actionSendTip != null) {
            this.actionSendTip.setEnabled(enabled);
        }
    }

    @UiThread
    protected void enableChooseFile(boolean enabled) {
        if (tipLineChooseFile != null) {
            tipLineChooseFile.setEnabled(enabled);
        }
    }

    /**
     * Each step here is posted back to the UI thread or runs off it, so the network call never
     * blocks the screen. result stays null if the call throws.
     */
    @Background
    protected void sendTip(TipLine tipLine) {
        this.enableSendTipAction(false);
        this.enableChooseFile(false);
        Utils.hideKeyboard(mainActivity);
        ProgressIntentReceiver.broadcastProgressShowIntent(this.mainActivity);

        ApiOperationResult result = null;
        if (selectedImageBitmap == null) {
            try {
                result = restClient.instance().sendTip(organizationManager.getCurrentOrgId(), tipLine.getBody(), tipLine.getName(), tipLine.getEmail(), tipLine.getPhone(), null);
            } catch (RestException e) {
                Utils.showMessage(mainActivity, e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A fixed file name in the cache directory, so each upload overwrites the last one.
            File tempFile = new File(mainActivity.getCacheDir(), "sia_tipline_tmp");
            try {
                tempFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            Bitmap bitmap = selectedImageBitmap;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument has no effect and the bytes are the full
            // bitmap.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
            byte[] bitmapData = bos.toByteArray();

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(tempFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fos != null) {
                try {
                    fos.write(bitmapData);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // The temp file is sent as a multipart TypedFile with the other fields.
                result = restClient.instance().sendTip(organizationManager.getCurrentOrgId(), tipLine.getBody(), tipLine.getName(), tipLine.getEmail(), tipLine.getPhone(), new TypedFile("image/jpeg", tempFile));
            } catch (RestException e) {
                Utils.showMessage(mainActivity, e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.sendTipDone(result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {
            case SELECT_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedImage = imageReturnedIntent.getData();

                    try {
                        // The 1280 decode is kept for upload and the 100 decode is only shown as
                        // the preview, so memory stays bounded for large photos.
                        this.selectedImageBitmap = decodeUri(selectedImage, 1280);
                        Bitmap selectedImageBitmapThumbnail = decodeUri(selectedImage, 100);
                        this.tipLineSelectedImage.setImageBitmap(selectedImageBitmapThumbnail);
                    } catch (FileNotFoundException e) {
                        Log.e("Image Selected", Arrays.toString(e.getStackTrace()));
                    }
                }
                break;
        }
    }

    /**
     * Two passes: the first reads only the size, the second decodes with a power-of-two sample
     * size. Halving stops once either side would fall below requiredSize. For example, a 4000x3000
     * photo with requiredSize 1280 gives a scale of 2 and about 2000x1500. With requiredSize 100
     * it gives a scale of 16 and about 250x187.
     */
    private Bitmap decodeUri(Uri selectedImage, int requiredSize) throws FileNotFoundException {

        // Decode image size
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the width and height are filled in; no pixels are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(mainActivity.getContentResolver().openInputStream(selectedImage), null, options);

        int width_tmp = options.outWidth, height_tmp = options.outHeight;
        int scale = 1;
        while (true) {
            if (width_tmp / 2 < requiredSize
                    || height_tmp / 2 < requiredSize) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        // The stream is opened again because the first pass used up the previous one.
        return BitmapFactory.decodeStream(mainActivity.getContentResolver().openInputStream(selectedImage), null, o2);
    }

    @OptionsMenuItem(R.id.actionSendTip)
    protected MenuItem actionSendTip;

    @OptionsItem
    protected void actionSendTipSelected() {
        String tip = String.valueOf(tipLineTip.getText());

        // Only the tip body is required. Name, email and phone may be empty strings.
        if (tip != null && !StringUtils.isNullOrEmpty(tip)) {
            String name = String.valueOf(tipLineName.getText());
            String email = String.valueOf(tipLineEmail.getText());
            String phone = String.valueOf(tipLinePhone.getText());

            TipLine tipLine = new TipLine();
            tipLine.setBody(tip);
            tipLine.setName(name);
            tipLine.setEmail(email);
            tipLine.setPhone(phone);

            sendTip(tipLine);
        } else {
            Utils.showMessage(mainActivity, getString(R.string.No_tip_to_send));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tip_line, menu);
        // Stores the item so enableSendTipAction can disable it while a send is running.
        actionSendTip = menu.findItem(R.id.actionSendTip);
        appThemeService.setToolbarMenuIcons(menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected boolean hasOptionsMenuInternal() {
        return true;
    }
}
