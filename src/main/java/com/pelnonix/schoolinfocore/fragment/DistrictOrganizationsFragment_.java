/*
 * Completes DistrictOrganizationsFragment. During onCreate it assigns seven service and adapter
 * instances and runs the after-inject hook before super.onCreate. Once the view exists,
 * onViewChanged binds genericListView and runs the after-views hook. Three methods are rerouted by
 * thread: showRoleSelectorDialogIfNeededOrStartMainActivity runs its superclass body on a
 * BackgroundExecutor thread, while showRoleSelectorDialog and startMainActivity post theirs to the
 * main looper. A background body can therefore call either of the latter two, and the dialog or
 * activity start still happens on the main thread, where Android requires UI work.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.DistrictOrganizationAdapter_;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.StartupService_;
import com.pelnonix.schoolinfocore.service.UserProfileService_;
import com.pelnonix.schoolinfocore.view.SiaListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of DistrictOrganizationsFragment that wires its beans, arguments and views; create it with builder().
 */
public final class DistrictOrganizationsFragment_
    extends DistrictOrganizationsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Bound to the main looper, so anything posted runs on the UI thread no matter which thread
     * posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current while init_ runs, so the listener registered there
        // lands on it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null before onCreateView or after onDestroyView; callers get null rather than an
        // exception.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback layout when the superclass supplies no view; the container only supplies
            // layout parameters and the view is not attached here.
            contentView_ = inflater.inflate(R.layout.fragment_generic_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Released so the destroyed view tree is not held and findViewById returns null again.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        districtOrganizationAdapter = DistrictOrganizationAdapter_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(getActivity());
        startupService = StartupService_.getInstance_(getActivity());
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
        userProfileService = UserProfileService_.getInstance_(getActivity());
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        // Runs after every bean above is assigned, so the hook can use all of them.
        afterInjectDistrictOrganizationsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DistrictOrganizationsFragment_.FragmentBuilder_ builder() {
        return new DistrictOrganizationsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        genericListView = ((SiaListView) hasViews.findViewById(R.id.genericListView));
        afterViewsDistrictOrganizationsFragment();
    }

    @Override
    protected void showRoleSelectorDialog(final int organizationId, final String organizationName) {
        // Returns at once; the dialog is shown later on the main thread with the captured id and
        // name, even when called from the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                DistrictOrganizationsFragment_.super.showRoleSelectorDialog(organizationId, organizationName);
            }

        }
        );
    }

    @Override
    protected void startMainActivity(final int organizationId) {
        // Deferred to the main thread; posts from one thread run in the order they were posted.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                DistrictOrganizationsFragment_.super.startMainActivity(organizationId);
            }

        }
        );
    }

    @Override
    protected void showRoleSelectorDialogIfNeededOrStartMainActivity(final int organizationId, final String organizationName) {
        // Returns immediately; the superclass decision runs off the main thread, so any view work
        // inside it has to go through the main-thread methods above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DistrictOrganizationsFragment_.super.showRoleSelectorDialogIfNeededOrStartMainActivity(organizationId, organizationName);
                } catch (Throwable e) {
                    // Exceptions go to the default uncaught exception handler with the worker
                    // thread, so they are reported rather than lost inside the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DistrictOrganizationsFragment_.FragmentBuilder_, DistrictOrganizationsFragment>
    {


        @Override
        public DistrictOrganizationsFragment build() {
            DistrictOrganizationsFragment_ fragment_ = new DistrictOrganizationsFragment_();
            // The builder's args bundle becomes the fragment's arguments, which the fragment
            // manager keeps across re-creation.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
