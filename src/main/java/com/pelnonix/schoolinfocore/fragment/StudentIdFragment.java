/*
 * Shows the student ID card linked to this device in the current organization, or a form to link
 * one when there is none. On creation, a background call fetches the card from the server and
 * caches it in preferences; if that fails, the cached card is used. The result comes back on the
 * UI thread and picks which of two containers is visible. The "get ID" form sends an association
 * request, and success triggers a fresh fetch. Disassociation asks for confirmation, calls the
 * server in the background, and on success clears the cached card and associated id.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.StudentBadgeAdapter;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.StudentBadge;
import com.pelnonix.schoolinfocore.model.dto.StudentIdAssociation;
import com.pelnonix.schoolinfocore.model.dto.StudentIdCard;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.RestException;
import com.pelnonix.schoolinfocore.service.RestService;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.UrlUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.SiaListView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_student_id)
public class StudentIdFragment extends ContentFragmentBase {

    @Bean
    protected AppThemeService appThemeService;
    @Bean
    protected StudentBadgeAdapter studentBadgeAdapter;
    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected PreferencesManager preferencesManager;
    @Bean
    protected NetworkCheckerService networkCheckerService;
    @Bean
    protected RestService restService;

    /**
     * The card currently displayed. It is set only in getStudentIdCardDone, just before
     * showStudentIdCard reads it, so showStudentIdCard must never run while this is null.
     */
    protected StudentIdCard studentIdCard;

    @ViewById
    protected Button studentIdCardDisassociate;
    @ViewById
    protected TextView studentIdCardGrade;
    @ViewById
    protected TextView studentIdCardName;
    @ViewById
    protected TextView studentIdCardGradeLabel;
    @ViewById
    protected Button studentIdGetIdButton;
    @ViewById
    protected ImageView studentIdCardImage;
    @ViewById
    protected ImageView studentIdCardBarcode;
    @ViewById
    protected TextView studentIdCardStudentId;
    @ViewById
    protected SiaShadowLayout studentIdContainer;
    @ViewById
    protected EditText studentIdStudentId;
    @ViewById
    protected SiaShadowLayout studentIdFormContainer;
    @ViewById
    protected EditText studentIdLastName;
    @ViewById
    protected SiaListView studentIdCardBadgesListView;


    @AfterInject
    protected void afterInjectStudentIdFragment() {
        getStudentIdCard();
    }

    @AfterViews
    protected void afterViewsStudentIdFragment() {
        appThemeService.setTheme(studentIdFormContainer);
        appThemeService.setTheme(studentIdContainer);

    }

    @Background
    protected void getStudentIdCard() {
        StudentIdCard card = null;

        try {
            // The server looks the card up by organization id and device id; a successful response
            // is cached under the same organization id so it can be shown offline later.
            card = restService.instance().getStudentIdCard(organizationManager.getCurrentOrgId(), organizationManager.getDeviceId());

            preferencesManager.setStudentIdCard(organizationManager.getCurrentOrgId(), card);
        } catch (RestException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null card here means the request threw or the server returned none; either way, the
        // last cached card for this organization is the fallback.
        if (card == null) {
            card = preferencesManager.getStudentIdCard(organizationManager.getCurrentOrgId());
        }

        getStudentIdCardDone(card);


    }

    @UiThread
    protected void getStudentIdCardDone(StudentIdCard card) {
        // With no card from the server or the cache, the device counts as unlinked and the
        // association form is shown.
        if (card != null) {
            studentIdCard = card;
            showStudentIdCard();
        } else {
            showAssociateForm();
        }

    }

    protected void showStudentIdCard() {
        Utils.hideKeyboard(mainActivity);

        // Remembers the shown card's id as the associated student; disassociationDone resets it to
        // 0.
        preferencesManager.setAssociatedStudentId(studentIdCard.getId());


        studentIdFormContainer.setVisibility(View.GONE);
        studentIdContainer.setVisibility(View.VISIBLE);

        // The grade label and value are only ever made visible here, never hidden, so they stay
        // visible if a later card has no grade.
        if (!StringUtils.isNullOrEmpty(studentIdCard.getGrade())) {
            studentIdCardGradeLabel.setVisibility(View.VISIBLE);
            studentIdCardGrade.setVisibility(View.VISIBLE);
            studentIdCardGrade.setText(studentIdCard.getGrade());
        }
        studentIdCardName.setText(studentIdCard.getFirstName() + " " + studentIdCard.getLastName());
        studentIdCardStudentId.setText(studentIdCard.getStudentId());

        SiaGlide.load(mainActivity, studentIdCardImage, UrlUtils.getFileResourceUrl(studentIdCard.getImageUrl()));

        loadBarcode();

        // Tints the disassociate button with the theme's button color. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        studentIdCardDisassociate.getBackground().setColorFilter(Color.parseColor(organizationManager.getAppTheme().getButtonColor()), PorterDuff.Mode.SRC_IN);


        // Load badges
        studentBadgeAdapter.setBadges(studentIdCard.getBadges());

        // Setting the adapter and then notifying makes the list redraw with the badges just passed
        // to setBadges.
        studentIdCardBadgesListView.setAdapter(studentBadgeAdapter);
        studentBadgeAdapter.notifyDataSetChanged();

        studentIdCardBadgesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked row's item is cast to StudentBadge, so the adapter's getItem must
                // return badges.
                final StudentBadge badge = (StudentBadge)parent.getItemAtPosition(position);


                final Dialog dialog = new Dialog(mainActivity);
                dialog.setContentView(R.layout.dialog_studentbadge);
                // Each click builds a new dialog showing the badge name and image, and its OK
                // button only dismisses it.
                dialog.setTitle("Badge Info");

                TextView text = (TextView) dialog.findViewById(R.id.studentBadgeDialogName);
                text.setText(badge.getName());
                ImageView image = (ImageView) dialog.findViewById(R.id.studentBadgeDialogImage);

                SiaGlide.load(mainActivity, image, UrlUtils.getFileResourceUrl(badge.getImageUrl()));

                Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }

        });
    }

    private void loadBarcode() {
        // Builds a relative barcode URL from the organization id and the card's barcode data. For
        // example, organization 12 and data A1 give
        // BarCode/GenerateBarCode?organizationId=12&data=A1, which is then made absolute.
        String url = String.format("BarCode/GenerateBarCode?organizationId=%d&data=%s", organizationManager.getCurrentOrgId(), studentIdCard.getStudentIdBarcodeData());
        String absoluteUrl = UrlUtils.getAbsoluteUrl(url);

        // Keying the signature on the full URL gives each organization and data pair its own cache
        // entry, so a different card never reuses another card's cached barcode.
        Glide.with(mainActivity)
                .load(absoluteUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .signature(new StringSignature(absoluteUrl))
                .priority(Priority.NORMAL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                        // The bitmap height and the 200 limit go through the same dp-to-pixel
                        // conversion; if the converted height is larger than the converted 200,
                        // the limit is used instead.
                        int barcodeHeight = DisplayUtils.dpToPx(bitmap.getHeight(), mainActivity);
                        int maxHeight = DisplayUtils.dpToPx(200, mainActivity);
                        if (barcodeHeight > maxHeight) {
                            barcodeHeight = maxHeight;
                        }

                        // The height is written straight into the existing layout params and takes
                        // effect on the next layout of the image view.
                        studentIdCardBarcode.getLayoutParams().height = barcodeHeight;
                        studentIdCardBarcode.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * Only swaps visibility; text already typed into the form fields is kept.
     */
    protected void showAssociateForm() {
        studentIdContainer.setVisibility(View.GONE);
        studentIdFormContainer.setVisibility(View.VISIBLE);


    }

    @Click(R.id.studentIdGetIdButton)
    protected void studentIdGetIdButtonClick() {
        // The request is built and sent only when the network check passes.
        if (networkCheckerService.checkNetworkAndShowToast()) {
            StudentIdAssociation association = new StudentIdAssociation();
            association.setDeviceId(organizationManager.getDeviceId());
            // The typed last name and student id are sent exactly as entered, with no trimming or
            // empty check here.
            association.setLastName(studentIdLastName.getText().toString());
            association.setStudentId(studentIdStudentId.getText().toString());

            associateDevice(association);
        }
    }

    @Click(R.id.studentIdCardDisassociate)
    protected void setStudentIdCardDisassociateClick() {
        int message = R.string.Student_Id_Will_Remove;
        // disassociateDevice runs only if the user confirms the dialog.
        Utils.showConfirmation(mainActivity, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                disassociateDevice();
            }
        });


    }

    @Background
    protected void associateDevice(StudentIdAssociation association) {
        // Any exception leaves the result null, and associationDone then returns without a message
        // to the user.
        ApiOperationResult result = null;
        try {
            result = restService.instance().associateStudentId(organizationManager.getCurrentOrgId(), association);


        } catch (RestException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        associationDone(result);

    }

    @Background
    protected void disassociateDevice() {
        // This network check runs on the background thread, not on the UI thread.
        if (networkCheckerService.checkNetworkAndShowToast()) {
            ApiOperationResult result = null;

            try {
                result = restService.instance().disassociateStudentId(organizationManager.getCurrentOrgId(), organizationManager.getDeviceId());
            } catch (RestException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            disassociationDone(result);
        }
    }

    @UiThread
    protected void associationDone(ApiOperationResult result) {
        if (result == null) {
            return;
        }
        if (result.isSuccess()) {
            // After a successful association, the card is fetched again, which caches it and shows
            // it through getStudentIdCardDone.
            getStudentIdCard();
        } else {
            Utils.showMessage(mainActivity, result.getMessage());
        }
    }

    @UiThread
    protected void disassociationDone(ApiOperationResult result) {
        // A null result, which comes from a failed request, is ignored without a message. On
        // success, the cached card is cleared and the associated id is reset to 0, so the next
        // fetch will not fall back to the old card.
        if (result != null) {
            if (result.isSuccess()) {
                showAssociateForm();
                preferencesManager.setStudentIdCard(organizationManager.getCurrentOrgId(), null);
                preferencesManager.setAssociatedStudentId(0);
            } else {
                Utils.showMessage(mainActivity, result.getMessage());

            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


    }
}
