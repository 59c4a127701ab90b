/*
 * Subclass that wires RoleSelectorDialog up and moves its annotated methods onto the right
 * threads. The constructor fills the service fields with shared instances, build inflates the
 * layout, and binding the views triggers afterViewsRoleSelectorDialog. getRoles and updateRole are
 * rerouted to BackgroundExecutor tasks, and setupRoles and showToast are posted to the main
 * looper, so calls between them cross threads. Create the dialog through build, as the plain
 * constructor leaves the views unbound until onFinishInflate runs.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRoles;
import com.pelnonix.schoolinfocore.service.AppRoleService_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.RestService_;
import com.pelnonix.schoolinfocore.service.UserProfileService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RoleSelectorDialog_
        extends RoleSelectorDialog
        implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated twice, since build calls onFinishInflate and the
     * framework may call it again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public RoleSelectorDialog_(Context context) {
        super(context);
        init_();
    }

    public static RoleSelectorDialog build(Context context) {
        RoleSelectorDialog_ instance = new RoleSelectorDialog_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates into this layout, then notifies listeners, which leads to onViewChanged
            // binding the fields.
            inflate(getContext(), R.layout.dialog_role_selector, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is current, so
        // onViewChangedNotifier_ is made current for that call and the previous one is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appRoleService = AppRoleService_.getInstance_(getContext());
        appThemeService = AppThemeService_.getInstance_(getContext());
        networkCheckerService = NetworkCheckerService_.getInstance_(getContext());
        userProfileService = UserProfileService_.getInstance_(getContext());
        restService = RestService_.getInstance_(getContext());
        preferencesManager = PreferencesManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned before the after-views hook runs, as it uses container and, through
        // getRoles and setupRoles, roleListView.
        container = ((SiaShadowLayout) hasViews.findViewById(R.id.roleSelectorContainer));
        organizationNameView = ((TextView) hasViews.findViewById(R.id.roleSelectorOrganization));
        roleListView = ((ListView) hasViews.findViewById(R.id.roleListView));
        afterViewsRoleSelectorDialog();
    }

    @Override
    public void showToast(final String text) {
        // post always defers, even from the main thread, so the toast appears after the current
        // message finishes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RoleSelectorDialog_.super.showToast(text);
            }
        });
    }

    @Override
    public void setupRoles(final AppRoles appRoles) {
        // When getRoles calls this from its background task, the list is still built on the UI
        // thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RoleSelectorDialog_.super.setupRoles(appRoles);
            }
        });
    }

    @Override
    public void updateRole(final AppRole role) {
        // The task returns at once; anything thrown inside is handed to the default uncaught
        // exception handler on the executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RoleSelectorDialog_.super.updateRole(role);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getRoles() {
        // Same pattern, so the network fetch inside getRoles runs off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RoleSelectorDialog_.super.getRoles();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
