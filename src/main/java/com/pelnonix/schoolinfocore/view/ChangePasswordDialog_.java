/*
 * Concrete subclass that makes ChangePasswordDialog usable. It injects the service beans in the
 * constructor and inflates dialog_change_password on the first onFinishInflate. Once inflation
 * notifies it, it looks up the views and attaches the click listeners. It also routes the
 * annotated methods to their threads: enableChangePasswordButton and showToast are posted to a
 * main-looper Handler, and changePassword runs on BackgroundExecutor. build is the entry point
 * that constructs and inflates in one call.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.RestService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Change password dialog
 *
 */
public final class ChangePasswordDialog_
    extends ChangePasswordDialog
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflation so that build and a later framework call to onFinishInflate inflate the
     * layout only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    public ChangePasswordDialog_(Context context) {
        super(context);
        init_();
    }

    /**
     * Constructing alone leaves every view field null; calling onFinishInflate here makes the
     * views exist before the instance is returned.
     */
    public static ChangePasswordDialog build(Context context) {
        ChangePasswordDialog_ instance = new ChangePasswordDialog_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_change_password, this);
            // Notifying the listener registered in init_ runs onViewChanged on this instance,
            // which fills in the view fields.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier while registering, so the registration lands on it,
        // then restores the previous notifier so outer registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restService = RestService_.getInstance_(getContext());
        appThemeService = AppThemeService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        oldPassword = ((EditText) hasViews.findViewById(R.id.changePasswordOldPassword));
        container = ((SiaShadowLayout) hasViews.findViewById(R.id.changePasswordContainer));
        cancelButton = ((Button) hasViews.findViewById(R.id.changePasswordCancelButton));
        changePasswordButton = ((Button) hasViews.findViewById(R.id.changePasswordChangePasswordButton));
        newPassword = ((EditText) hasViews.findViewById(R.id.changePasswordNewPassword));
        confirmPassword = ((EditText) hasViews.findViewById(R.id.changePasswordConfirmPassword));
        // A button absent from the layout is left without a listener instead of causing a crash
        // here.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangePasswordDialog_.this.onCancelButtonClick();
                }
            });
        }
        if (changePasswordButton != null) {
            changePasswordButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangePasswordDialog_.this.onChangePasswordClick();
                }
            });
        }
        // Theming runs last because afterViewsChangePasswordDialog reads container, which is only
        // set by the lookups above.
        afterViewsChangePasswordDialog();
    }

    @Override
    public void enableChangePasswordButton() {
        // Always posted to the main looper, even from the main thread, so the call runs later
        // rather than immediately.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChangePasswordDialog_.super.enableChangePasswordButton();
            }
        });
    }

    @Override
    public void showToast(final String message) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChangePasswordDialog_.super.showToast(message);
            }
        });
    }

    @Override
    public void changePassword() {
        // Runs the validation and request on a worker with no delay; any throwable is handed to
        // the default uncaught-exception handler instead of being lost on the worker.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ChangePasswordDialog_.super.changePassword();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
