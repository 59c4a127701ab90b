/*
 * Sets up AddOrganizationActivity at creation: it swaps in its own view-change notifier, fetches
 * the three service instances and then sets the layout. Setting the layout triggers onViewChanged,
 * which binds the container and the progress view and then runs afterViewsAddOrganization.
 * IntentBuilder_ opens the screen and asks for a result only when the context is an activity.
 */
package com.pelnonix.schoolinfocore.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.StartupService_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that injects the beans, sets the layout and binds its views.
 */
public final class AddOrganizationActivity_
    extends AddOrganizationActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the listener
        // registered in init_ goes to this activity's notifier. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the services are assigned, because afterViewsAddOrganization,
        // reached through onViewChanged, reads deploymentConfiguration.
        setContentView(R.layout.activity_add_organization);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(this);
        preferencesManager = PreferencesManager_.getInstance_(this);
        startupService = StartupService_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so the views are looked up again and the picker
        // is rebuilt whenever the content is replaced.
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

    public static AddOrganizationActivity_.IntentBuilder_ intent(Context context) {
        return new AddOrganizationActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views are looked up by id before afterViewsAddOrganization runs, so the picker code
        // can rely on both fields being set.
        addOrganizationContainer = ((FrameLayout) hasViews.findViewById(R.id.addOrganizationContainer));
        addOrganizationProgress = hasViews.findViewById(R.id.addOrganizationProgress);
        afterViewsAddOrganization();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddOrganizationActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, AddOrganizationActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // A plain context cannot receive a result, so in that case the request code is dropped
            // and the activity is started normally.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
        }
    }
}
