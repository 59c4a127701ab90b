/*
 * Shows a dialog when the current organization's settings mark it as cancelled. showDialogIfNeeded
 * stores the activity, settings and cancellation info in fields that showDialog, sendMail and
 * showOrganizationSelector read later, so it must run before them. The dialog offers feedback by
 * e-mail and, outside standalone apps, a way to open the organization selector.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.OrganizationSelectorActivity_;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.CancellationInfo;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.UrlUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.CanceledOrgDialog;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean
public class CanceledOrgDialogFactory {
    @Bean
    protected DeploymentConfiguration deploymentConfiguration;

    @Bean
    protected OrganizationManager organizationManager;

    private AppCompatActivity activity;

    private AppSettings appSettings;
    private CancellationInfo cancellationInfo;


    /**
     * Returns true once the dialog is scheduled; showDialog runs on the main thread, so the dialog
     * may appear after this returns. cancellationInfo is reassigned only when settings exist, so
     * with null settings a value from an earlier call on this instance still decides the result.
     */
    public boolean showDialogIfNeeded(AppCompatActivity activity) {
        boolean dialogShown = false;

        this.activity = activity;

        appSettings = organizationManager.getAppSettings();
        if (appSettings != null) {
            cancellationInfo = appSettings.getCancellationInfo();
        }

        if (cancellationInfo != null && cancellationInfo.isCanceled()) {
            showDialog();
            dialogShown = true;
        }

        return dialogShown;
    }

    @UiThread
    protected void showDialog() {
        CanceledOrgDialog dialog = new CanceledOrgDialog(activity);
        //noinspection ConstantConditions
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.setContentView(R.layout.dialog_canceled_org);
        // A touch outside the dialog does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);

        View container = dialog.findViewById(R.id.canceled_org_dialog_container);

        ImageView headerImage = ((ImageView) container.findViewById(R.id.canceledOrgHeader));
        // The header shows the organization's background image, loaded from its file resource URL.
        SiaGlide.load(activity,
                headerImage,
                UrlUtils.getFileResourceUrl(appSettings.getImages().getBackground())
        );

        TextView canceledOrgText = ((TextView) container.findViewById(R.id.canceledOrgText));
        canceledOrgText.setText(cancellationInfo.getInfoText());

        Button mySchoolsButton = ((Button) container.findViewById(R.id.mySchoolsButton));
        Button leaveFeedbackButton = ((Button) container.findViewById(R.id.leaveFeedbackButton));

        // Hide the feedback button if there is no contact e-mail
        if (StringUtils.isNullOrEmpty(cancellationInfo.getPrimaryContactEmail())) {
            leaveFeedbackButton.setVisibility(View.GONE);
        } else {
            leaveFeedbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendMail();
                }
            });
        }

        // Standalone deployments hide the My Schools button, while other app types use it to open
        // the organization selector.
        if (deploymentConfiguration.getAppType() == DeploymentConfiguration.AppType.STANDALONE) {
            mySchoolsButton.setVisibility(View.GONE);
        } else {
            mySchoolsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOrganizationSelector();
                }
            });
        }

        dialog.show();
    }

    private void sendMail() {
        // The subject is the organization name plus " App", so "Riverside" becomes "Riverside
        // App"; the recipient, BCC and body all come from the cancellation info.
        String subject = appSettings.getOrganizationName() + " App";

        Utils.sendMail(
                activity,
                cancellationInfo.getPrimaryContactEmail(),
                cancellationInfo.getBccEmail(),
                null,
                subject,
                cancellationInfo.getCancellationEmailText());
    }

    private void showOrganizationSelector() {
        Intent newActivity = new Intent(activity, OrganizationSelectorActivity_.class);
        // CLEAR_TOP with NEW_TASK starts the selector as a new task and removes any activities
        // above an existing selector in that task.
        newActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(newActivity);
    }
}
