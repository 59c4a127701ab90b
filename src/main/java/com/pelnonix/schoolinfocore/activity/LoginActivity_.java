/*
 * Sets up LoginActivity: it fetches the preferences and configuration instances, sets the layout,
 * binds the four views and the two click listeners, and then runs afterViewsLogin. signIn is
 * overridden to run the base method on BackgroundExecutor, and signInFinished to post the base
 * method onto the main looper. As a result the network call stays off the UI thread, while the
 * result handling that touches views runs on it.
 */
package com.pelnonix.schoolinfocore.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that injects the beans, binds the views and click listeners, and routes the
 * sign-in onto a background thread and its result back onto the main thread.
 */
public final class LoginActivity_
    extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper when the activity object is built; only signInFinished uses it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The services are assigned before the layout is set, because afterViewsLogin reads
        // deploymentConfiguration.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_login);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        preferencesManager = PreferencesManager_.getInstance_(this);
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(this);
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

    public static LoginActivity_.IntentBuilder_ intent(Context context) {
        return new LoginActivity_.IntentBuilder_(context);
    }

    public static LoginActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new LoginActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        loginUserName = ((EditText) hasViews.findViewById(R.id.loginUserName));
        loginPassword = ((EditText) hasViews.findViewById(R.id.loginPassword));
        loginSignInButton = ((Button) hasViews.findViewById(R.id.loginSignInButton));
        loginSkipButton = ((Button) hasViews.findViewById(R.id.loginSkipButton));
        // The null checks let a layout that lacks a button still bind without throwing.
        if (loginSignInButton != null) {
            loginSignInButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onSignInClick();
                }
            });
        }
        if (loginSkipButton != null) {
            loginSkipButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onSkipClick();
                }
            });
        }
        // Runs only after every view field and listener is set, because it changes the skip
        // button's visibility.
        afterViewsLogin();
    }

    @Override
    public void signInFinished(final String error) {
        // The base method is always posted, even from the main thread, so it runs on a later pass
        // of the main loop.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LoginActivity_.super.signInFinished(error);
            }
        });
    }

    @Override
    public void signIn(final String userName, final String password) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    // The network request, the parsing and the preference writes all run on the
                    // executor's thread.
                    LoginActivity_.super.signIn(userName, password);
                } catch (Throwable e) {
                    // Anything signIn throws goes to the default uncaught-exception handler, as it
                    // would on a plain thread, instead of staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LoginActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context is the fragment's activity, so the fragment must be attached when the
            // builder is made.
            super(fragment.getActivity(), LoginActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The fragment is tried first so that a result reaches the fragment; a plain context
            // falls back to a start without a result.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
        }
    }
}
