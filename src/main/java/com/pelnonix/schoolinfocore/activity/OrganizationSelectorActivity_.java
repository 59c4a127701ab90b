/*
 * Wires up OrganizationSelectorActivity at creation time. It fetches the beans while its own
 * notifier is current, sets the layout, and then binds the list and the add button. Their click,
 * item-click and long-click events are routed to the parent's handlers before
 * afterViewsOrganizationSelector attaches the adapter. unsubscribe is overridden so the parent's
 * request and refresh run on the AndroidAnnotations background executor rather than on the
 * caller's thread.
 */
package com.pelnonix.schoolinfocore.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.SavedOrganizationAdapter_;
import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.RestService_;
import com.pelnonix.schoolinfocore.service.StartupService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that injects the beans, sets the layout and binds the list and button
 * listeners.
 */
public final class OrganizationSelectorActivity_
    extends OrganizationSelectorActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during creation. Calling notifyViewChanged on it triggers
     * onViewChanged once a layout is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ and super.onCreate run, this activity's notifier is the static current one,
        // so their registrations go to it. The previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, so the beans exist before onViewChanged binds the views.
        setContentView(R.layout.activity_organization_selector);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        savedOrganizationAdapter = SavedOrganizationAdapter_.getInstance_(this);
        preferencesManager = PreferencesManager_.getInstance_(this);
        startupService = StartupService_.getInstance_(this);
        organizationManager = OrganizationManager_.getInstance_(this);
        restService = RestService_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the layout is in place, so the lookups in
        // onViewChanged can find the views.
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

    public static OrganizationSelectorActivity_.IntentBuilder_ intent(Context context) {
        return new OrganizationSelectorActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up by id, and its listener is attached only if the view exists, so a
        // layout lacking the button or the list does not throw here.
        organizationSelectorList = ((ListView) hasViews.findViewById(R.id.organizationSelectorList));
        View addButton = hasViews.findViewById(R.id.organizationSelectorAddButton);
        if (addButton != null) {
            addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    OrganizationSelectorActivity_.this.onAddClick();
                }
            });
        }
        if (organizationSelectorList != null) {
            organizationSelectorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter's item at the tapped position is cast to SavedOrganization, so
                    // the adapter must hold items of that type.
                    onOrganizationClick(((SavedOrganization) parent.getAdapter().getItem(position)));
                }
            });
            organizationSelectorList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    onOrganizationLongClick(((SavedOrganization) parent.getAdapter().getItem(position)));
                    // Returning true consumes the long press, so the plain item click does not
                    // also fire for it.
                    return true;
                }
            });
        }
        // Runs last, after the list field is assigned and its listeners are set.
        afterViewsOrganizationSelector();
    }

    @Override
    protected void unsubscribe(final int orgId) {
        // Runs the parent's request and refresh on the background executor, so they stay off the
        // UI thread and the caller returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    OrganizationSelectorActivity_.super.unsubscribe(orgId);
                } catch (Throwable e) {
                    // A Throwable escaping the task goes to the default uncaught handler instead
                    // of being lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<OrganizationSelectorActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, OrganizationSelectorActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // With a non-Activity context the intent is started without a result, and requestCode
            // and lastOptions are ignored.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
        }
    }
}
