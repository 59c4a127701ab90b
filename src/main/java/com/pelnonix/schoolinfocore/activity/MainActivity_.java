/*
 * Wires up MainActivity at creation time. It fetches the beans and reads the three Integer extras
 * before super.onCreate, sets the main layout, then binds the drawer, background and progress
 * views and calls afterViewsMainActivity. The IntentBuilder_ writes the same extras under the same
 * keys when the activity is started. Calling setIntent later re-reads the extras from the new
 * intent.
 */
package com.pelnonix.schoolinfocore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.LanguagesAdapter_;
import com.pelnonix.schoolinfocore.infrastructure.FileService_;
import com.pelnonix.schoolinfocore.infrastructure.ShareDialogFactory_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.CanceledOrgDialogFactory_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.ResourceViewerService_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that injects the extras and beans, sets the layout and binds its views.
 */
public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while this activity is being created. Calling
     * notifyViewChanged on it is what calls onViewChanged once a layout is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keys under which the intent builder writes, and injectExtras_ reads, the three extras. Both
     * sides must use these same constants.
     */
    public final static String ORG_ID_EXTRA = "orgId";
    public final static String NEWS_ID_EXTRA = "newsId";
    public final static String SPECIAL_NOTIFICATION_ID_EXTRA = "specialNotificationId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this activity's own while init_ and
        // super.onCreate run, so listeners registered then land on onViewChangedNotifier_. The
        // previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, so the beans and extras are already in place when the
        // overridden setContentView fires onViewChanged.
        setContentView(R.layout.activity_main);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        organizationManager = OrganizationManager_.getInstance_(this);
        preferencesManager = PreferencesManager_.getInstance_(this);
        appThemeService = AppThemeService_.getInstance_(this);
        canceledOrgDialogFactory = CanceledOrgDialogFactory_.getInstance_(this);
        resourceViewerService = ResourceViewerService_.getInstance_(this);
        shareDialogFactory = ShareDialogFactory_.getInstance_(this);
        fileService = FileService_.getInstance_(this);
        languagesAdapter = LanguagesAdapter_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies after the super call, so onViewChanged only runs
        // once the layout has been inflated.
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

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up by id, and a missing id leaves its field null.
        // afterViewsMainActivity runs only after all three fields are assigned.
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawer_layout));
        mainBackground = ((ImageView) hasViews.findViewById(R.id.mainBackground));
        mainProgress = hasViews.findViewById(R.id.mainProgress);
        afterViewsMainActivity();
    }

    private void injectExtras_() {
        // Only keys that are present overwrite the fields, so an absent key keeps the earlier
        // value; for example, a new intent without newsId leaves newsId unchanged. A present value
        // must be an Integer or null, because it is cast.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(ORG_ID_EXTRA)) {
                orgId = ((Integer) extras_.get(ORG_ID_EXTRA));
            }
            if (extras_.containsKey(NEWS_ID_EXTRA)) {
                newsId = ((Integer) extras_.get(NEWS_ID_EXTRA));
            }
            if (extras_.containsKey(SPECIAL_NOTIFICATION_ID_EXTRA)) {
                specialNotificationId = ((Integer) extras_.get(SPECIAL_NOTIFICATION_ID_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so the fields follow the new intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // With a non-Activity context no result can come back, so the intent is started
            // plainly and requestCode and lastOptions are not used.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
        }

        /**
         * Each setter stores its value under the key injectExtras_ reads and returns the builder
         * for chaining.
         */
        public MainActivity_.IntentBuilder_ orgId(Integer orgId) {
            return super.extra(ORG_ID_EXTRA, orgId);
        }

        public MainActivity_.IntentBuilder_ newsId(Integer newsId) {
            return super.extra(NEWS_ID_EXTRA, newsId);
        }

        public MainActivity_.IntentBuilder_ specialNotificationId(Integer specialNotificationId) {
            return super.extra(SPECIAL_NOTIFICATION_ID_EXTRA, specialNotificationId);
        }
    }
}
