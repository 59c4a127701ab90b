/*
 * Extends MyProfileFragment to supply its services, widget references, the title argument and the
 * thread each call runs on. In onCreate it swaps in its own notifier, registers itself on it,
 * reads the title argument and fetches every service through getInstance_. After the view exists,
 * onViewCreated fires that notifier, which calls onViewChanged to bind widgets and click handlers
 * and then runs the base class's after-views hooks. UI-facing overrides repost their base call
 * onto the main looper, while logout, updateProfile and getProfileData run their base call through
 * BackgroundExecutor. New instances come from FragmentBuilder_, which stores the title in the
 * arguments bundle that onCreate reads back.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.db.ContentRepository_;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.v2.UserProfileModel;
import com.pelnonix.schoolinfocore.service.AppReloadService_;
import com.pelnonix.schoolinfocore.service.AppRoleService_;
import com.pelnonix.schoolinfocore.service.AppSettingsService_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.RestService_;
import com.pelnonix.schoolinfocore.service.UserProfileService_;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyProfileFragment_
    extends MyProfileFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key read by injectFragmentArguments_; FragmentBuilder_.title writes the same string
     * as a literal, so both must stay equal.
     */
    public final static String TITLE_ARG = "title";
    /**
     * Owned by this instance: init_ registers this fragment on it, and onViewCreated fires it once
     * the content view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view searched by findViewById; it is null before onCreateView and after onDestroyView,
     * so lookups return null in those windows.
     */
    private View contentView_;
    /**
     * Main-looper handler that the UI-facing overrides post to, so their base code runs on the UI
     * thread whatever thread calls them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so the registration inside init_ lands on it; the
        // previous notifier is restored after super.onCreate, leaving any outer creation with its
        // own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the services and title are already set when the base
        // onCreate executes.
        init_(savedInstanceState);
        // Runs with this instance's notifier still current.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may build its own view; fragment_my_profile is inflated only when it
        // returns null, and attachToRoot is false because the fragment manager adds the view to
        // the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_my_profile, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView so findViewById stops handing out views from a
        // torn-down hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Each service is looked up with the host activity as context, which relies on the
        // fragment being attached, as it is during onCreate.
        MyProfileFragment_.this.userProfileService = UserProfileService_.getInstance_(getActivity());
        MyProfileFragment_.this.appThemeService = AppThemeService_.getInstance_(getActivity());
        MyProfileFragment_.this.preferencesManager = PreferencesManager_.getInstance_(getActivity());
        MyProfileFragment_.this.appSettingsService = AppSettingsService_.getInstance_(getActivity());
        MyProfileFragment_.this.deploymentConfiguration = DeploymentConfiguration_.getInstance_(getActivity());
        MyProfileFragment_.this.appRoleService = AppRoleService_.getInstance_(getActivity());
        MyProfileFragment_.this.restService = RestService_.getInstance_(getActivity());
        MyProfileFragment_.this.organizationManager = OrganizationManager_.getInstance_(getActivity());
        MyProfileFragment_.this.appReloadService = AppReloadService_.getInstance_(getActivity());
        MyProfileFragment_.this.networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        MyProfileFragment_.this.contentRepository = ContentRepository_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come after contentView_ is set in onCreateView: onViewChanged receives this
        // fragment as HasViews, so every lookup goes through the overridden findViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // A field stays null if the layout lacks the id; a widget of a different class makes the
        // cast throw ClassCastException.
        loginButton = ((Button) hasViews.findViewById(R.id.loginButton));
        changePassword = ((Button) hasViews.findViewById(R.id.myProfileChangePasswordButton));
        logOutButton = ((Button) hasViews.findViewById(R.id.myProfileLogOutButton));
        loginContainer = ((RelativeLayout) hasViews.findViewById(R.id.needLoginView));
        firstNameEditor = ((EditText) hasViews.findViewById(R.id.myProfileFirstName));
        myProfileContainer = ((SiaShadowLayout) hasViews.findViewById(R.id.myProfileContainer));
        updateButton = ((Button) hasViews.findViewById(R.id.myProfileUpdateButton));
        roleButton = ((Button) hasViews.findViewById(R.id.myProfileRoleButton));
        userName = ((TextView) hasViews.findViewById(R.id.myProfileUserName));
        lastNameEditor = ((EditText) hasViews.findViewById(R.id.myProfileLastName));
        {
            // A listener is attached only when the view exists; each one just forwards to the
            // matching handler in the base class.
            View view = hasViews.findViewById(R.id.loginButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MyProfileFragment_.this.onLoginClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.myProfileChangePasswordButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MyProfileFragment_.this.onChangePasswordButtonClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.myProfileUpdateButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MyProfileFragment_.this.onUpdateProfileClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.myProfileLogOutButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MyProfileFragment_.this.onLogOutButtonClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.myProfileRoleButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Unlike the other handlers, the role handler is called without the
                        // clicked view.
                        MyProfileFragment_.this.onRoleButtonClick();
                    }

                }
                );
            }
        }
        // The after-views hooks run only once every widget field and listener is in place, with
        // the shared content-base hook before the profile hook.
        afterViewsContentFragmentBase();
        myProfileAfterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing bundle or missing key leaves title at whatever value it already had.
        if (args_!= null) {
            if (args_.containsKey(MyProfileFragment_.TITLE_ARG)) {
                MyProfileFragment_.this.title = args_.getString(MyProfileFragment_.TITLE_ARG);
            }
        }
    }

    @Override
    public void setupProfileView(final UserProfileModel userProfileModel) {
        // The post happens even when the caller is already on the main thread, so the base method
        // runs on a later loop turn and its UI changes have not happened when this returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyProfileFragment_ .super.setupProfileView(userProfileModel);
            }
        }
        );
    }

    @Override
    public void showToast(final String message) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyProfileFragment_ .super.showToast(message);
            }
        }
        );
    }

    @Override
    public void showRoleSelectorDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyProfileFragment_ .super.showRoleSelectorDialog();
            }
        }
        );
    }

    @Override
    public void initForLogin() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyProfileFragment_ .super.initForLogin();
            }
        }
        );
    }

    @Override
    public void onUpdateProfileFinished(final ApiOperationResult result) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyProfileFragment_ .super.onUpdateProfileFinished(result);
            }
        }
        );
    }

    @Override
    public void showChangePasswordDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyProfileFragment_ .super.showChangePasswordDialog();
            }
        }
        );
    }

    @Override
    public void closeChangePasswordDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyProfileFragment_ .super.closeChangePasswordDialog();
            }
        }
        );
    }

    @Override
    public void initForProfile() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyProfileFragment_ .super.initForProfile();
            }
        }
        );
    }

    @Override
    public void logout() {
        // The base logout runs on a BackgroundExecutor thread with an empty id, zero delay and an
        // empty serial, so this method returns at once and the work completes later.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyProfileFragment_ .super.logout();
                } catch (Throwable e) {
                    // Any Throwable from the background work goes to the default
                    // uncaught-exception handler on the worker thread, rather than being swallowed
                    // by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void updateProfile() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyProfileFragment_ .super.updateProfile();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void getProfileData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyProfileFragment_ .super.getProfileData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MyProfileFragment>
    {


        @Override
        public MyProfileFragment build() {
            // Builds the subclass rather than MyProfileFragment so the injection and binding above
            // run; args is the builder's bundle, filled by title().
            MyProfileFragment_ fragment_ = new MyProfileFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ title(String title) {
            // Same key as TITLE_ARG, so injectFragmentArguments_ finds it.
            args.putString("title", title);
            return this;
        }

    }

}
