/*
 * Wires up StarterActivity at creation time. It reads the notification extras and fetches the
 * beans before super.onCreate, then sets the starter layout. The only view work is to call route
 * once the layout exists, so routing always sees the injected extras and beans. The IntentBuilder_
 * writes the same three extras, and setIntent re-reads them.
 */
package com.pelnonix.schoolinfocore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.DistrictSavedOrganizationService_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.StartupService_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that injects the extras and beans, sets the layout and runs the route once
 * the views exist.
 */
public final class StarterActivity_
    extends StarterActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during creation. Calling notifyViewChanged on it calls
     * onViewChanged after a layout is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keys shared by the builder's setters and injectExtras_; they must match for the extras to
     * reach route.
     */
    public final static String NOTIFICATION_ORG_ID_EXTRA = "notificationOrgId";
    public final static String NOTIFICATION_NEWS_ID_EXTRA = "notificationNewsId";
    public final static String NOTIFICATION_SPECIAL_ID_EXTRA = "notificationSpecialId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is the static current one only while init_ and super.onCreate
        // run, so their registrations attach here. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, which makes route run with the extras and beans already
        // injected.
        setContentView(R.layout.activity_starter);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(this);
        preferencesManager = PreferencesManager_.getInstance_(this);
        startupService = StartupService_.getInstance_(this);
        districtSavedOrganizationService = DistrictSavedOrganizationService_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static StarterActivity_.IntentBuilder_ intent(Context context) {
        return new StarterActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No views are bound here. The notification only serves to run route, once for each
        // setContentView call.
        route();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(NOTIFICATION_ORG_ID_EXTRA)) {
                // getInt matches the plain int field. For a present key whose value is not an int
                // it gives 0, which route reads as no organization.
                notificationOrgId = extras_.getInt(NOTIFICATION_ORG_ID_EXTRA);
            }
            if (extras_.containsKey(NOTIFICATION_NEWS_ID_EXTRA)) {
                // A present value must be an Integer or null to survive the cast.
                notificationNewsId = ((Integer) extras_.get(NOTIFICATION_NEWS_ID_EXTRA));
            }
            if (extras_.containsKey(NOTIFICATION_SPECIAL_ID_EXTRA)) {
                notificationSpecialId = ((Integer) extras_.get(NOTIFICATION_SPECIAL_ID_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras for the new intent. Keys absent from it keep their earlier values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<StarterActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, StarterActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // With a non-Activity context the intent is started without a result, so requestCode
            // and lastOptions are not used.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
        }

        /**
         * Stored as an int, matching the getInt read in injectExtras_.
         */
        public StarterActivity_.IntentBuilder_ notificationOrgId(int notificationOrgId) {
            return super.extra(NOTIFICATION_ORG_ID_EXTRA, notificationOrgId);
        }

        public StarterActivity_.IntentBuilder_ notificationNewsId(Integer notificationNewsId) {
            return super.extra(NOTIFICATION_NEWS_ID_EXTRA, notificationNewsId);
        }

        public StarterActivity_.IntentBuilder_ notificationSpecialId(Integer notificationSpecialId) {
            return super.extra(NOTIFICATION_SPECIAL_ID_EXTRA, notificationSpecialId);
        }
    }
}
