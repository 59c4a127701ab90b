/*
 * Shows a contact's details and runs this fragment's setup steps in a fixed order. onCreate reads
 * the title argument and fetches the service instances for the activity. onCreateView inflates the
 * contact-details layout when the superclass returns no view. onViewCreated fires a notifier, so
 * onViewChanged binds the widget fields, attaches click handlers and then runs the two after-views
 * hooks. subscribe and loadMyAlerts run the superclass bodies on BackgroundExecutor threads, while
 * subscribeDone and loadMyAlertsFinished are posted to the main looper. The network work therefore
 * stays off the UI thread, and the follow-up view updates run on it.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ContactNewsfeedCategorySubscriptionAdapter_;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.RestService_;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactDetailsFragment_ extends ContactDetailsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key written by the builder's title() and read by injectFragmentArguments_. Both sides
     * must use the same key, or the title is silently lost.
     */
    public final static String TITLE_ARG = "title";
    /**
     * Root view of this fragment. It is non-null only between onCreateView and onDestroyView, and
     * findViewById depends on that.
     */
    private View contentView_;
    /**
     * Holds the listeners registered while init_ runs. It is fired in onViewCreated each time a
     * view is created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so each runnable posted through it runs on the UI thread whatever
     * thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while init_ runs, so registrations made there attach
        // to it. The previous notifier is put back after super.onCreate so that later
        // registrations elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the argument fields and service fields are already
        // set when the superclass's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView this returns null instead of throwing, so
        // view lookups outside the view lifecycle yield null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to supply a view. The layout is inflated only when
        // it returns null. attachToRoot is false because the fragment manager attaches the view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_contact_details, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass call so the destroyed hierarchy is not kept and
        // findViewById returns null from here on.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * getActivity() is used as the key for each service instance. It is valid here because this
     * runs inside onCreate, when the fragment is attached.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        contentManager = ContentManager_.getInstance_(getActivity());
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        contactCategorySubscriptionAdapter = ContactNewsfeedCategorySubscriptionAdapter_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        restService = RestService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment as the HasViews, so every lookup in onViewChanged goes through the
        // findViewById override above.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each widget field is bound by id. An id missing from the layout leaves its field null,
        // and a view of a different type would fail the cast.
        contactDetailsName = ((TextView) hasViews.findViewById(R.id.contactDetailsName));
        contactDetailsButtonPhone = ((ImageButton) hasViews.findViewById(R.id.contactDetailsButtonPhone));
        contactDetailsExtension = ((TextView) hasViews.findViewById(R.id.contactDetailsExtension));
        contactDetailsButtonFacebook = ((ImageButton) hasViews.findViewById(R.id.contactDetailsButtonFacebook));
        contactDetailsOrganizationName = ((TextView) hasViews.findViewById(R.id.contactDetailsOrganizationName));
        contactDetailsImage = ((ImageView) hasViews.findViewById(R.id.contactDetailsImage));
        bioWebView = ((WebView) hasViews.findViewById(R.id.bioWebView));
        contactDetailsButtonWeb = ((ImageButton) hasViews.findViewById(R.id.contactDetailsButtonWeb));
        contactDetailsContainer = ((LinearLayout) hasViews.findViewById(R.id.contactDetailsContainer));
        contactDetailsCategoriesList = ((ListView) hasViews.findViewById(R.id.contactDetailsCategoriesList));
        contactDetailsCategoriesListContainer = ((SiaShadowLayout) hasViews.findViewById(R.id.contactDetailsCategoriesListContainer));
        contactDetailsButtonEmail = ((ImageButton) hasViews.findViewById(R.id.contactDetailsButtonEmail));
        contactDetailsButtonTwitter = ((ImageButton) hasViews.findViewById(R.id.contactDetailsButtonTwitter));
        contactDetailsMapTab = ((LinearLayout) hasViews.findViewById(R.id.contactDetailsMapTab));
        contactDetailsTitle = ((TextView) hasViews.findViewById(R.id.contactDetailsTitle));
        contactDetailsHeaderContainer = ((SiaShadowLayout) hasViews.findViewById(R.id.contactDetailsHeaderContainer));
        {
            // The click listener is attached only when the button exists, so a layout without it
            // does not fail. The click delegates to the superclass handler.
            View view = hasViews.findViewById(R.id.contactDetailsButtonWeb);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ContactDetailsFragment_.this.contactDetailsButtonWebClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.contactDetailsButtonPhone);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ContactDetailsFragment_.this.contactDetailsButtonPhoneClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.contactDetailsButtonTwitter);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ContactDetailsFragment_.this.setContactDetailsButtonTwitterClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.contactDetailsButtonEmail);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ContactDetailsFragment_.this.contactDetailsButtonEmailClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.contactDetailsButtonFacebook);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ContactDetailsFragment_.this.setContactDetailsButtonFacebookClick();
                    }

                }
                );
            }
        }
        // Runs after every field is bound. The base-class hook comes first, so the
        // contact-specific setup can rely on what the base prepared.
        afterViewsContentFragmentBase();
        afterViewsContactDetailsFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // The title is assigned only when the key is present, so a fragment built without
            // title() keeps the field's default.
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_ = true;
        // The superclass gets first refusal: if it consumed the item, this returns true without
        // checking the id here.
        boolean superHasEvent_ = super.onOptionsItemSelected(item);
        if (superHasEvent_) {
            return true;
        }
        if (item.getItemId() == R.id.actionSaveContact) {
            this.actionSaveContactSelected();
        } else {
            // Any item other than save-contact returns false, leaving it for the activity or other
            // fragments to handle.
            result_ = false;
        }
        return result_;
    }

    @Override
    public void subscribeDone(final ApiOperationResult result, final int categoryId, final boolean subscribed) {
        // The superclass body runs later on the main thread, so this call returns before the
        // result is applied. The parameters are final so the runnable can capture them.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ContactDetailsFragment_.super.subscribeDone(result, categoryId, subscribed);
            }

        }
        );
    }

    @Override
    public void loadMyAlertsFinished() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ContactDetailsFragment_.super.loadMyAlertsFinished();
            }

        }
        );
    }

    @Override
    public void loadMyAlerts() {
        // The superclass body runs on a BackgroundExecutor thread, and this method returns at
        // once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactDetailsFragment_.super.loadMyAlerts();
                } catch (Throwable e) {
                    // A failure on the background thread is handed to the default
                    // uncaught-exception handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void subscribe(final int categoryId, final boolean subscribed) {
        // Same background pattern as loadMyAlerts. categoryId and subscribed are captured as final
        // values for the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactDetailsFragment_.super.subscribe(categoryId, subscribed);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects arguments in its Bundle, and build() returns a new instance of this subclass. The
     * fragment reads these arguments back in onCreate through injectFragmentArguments_.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ContactDetailsFragment>
    {


        @Override
        public ContactDetailsFragment build() {
            ContactDetailsFragment_ fragment_ = new ContactDetailsFragment_();
            // The fragment keeps these arguments if it is recreated, and they are read back when
            // it is created again.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}
