/*
 * Reads the user name and password, posts them as a form on a background thread, and reports back
 * on the main thread through signInFinished, where a null error means success. Skipping records
 * the login info without any tokens. Both paths end in continueToApp, which starts StarterActivity
 * in a new task and closes this screen.
 */
package com.pelnonix.schoolinfocore.activity;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.local.AuthData;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.UrlUtils;
import com.pelnonix.schoolinfocore.util.Utils;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Signs in with the password grant of api/token; on success the tokens are stored and the app
 * starts again from the launcher's route.
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends AppCompatActivity {

    @ViewById
    protected EditText loginUserName;
    @ViewById
    protected EditText loginPassword;
    @ViewById
    protected Button loginSignInButton;
    @ViewById
    protected Button loginSkipButton;

    @Bean
    protected PreferencesManager preferencesManager;
    @Bean
    protected DeploymentConfiguration deploymentConfiguration;

    @AfterViews
    protected void afterViewsLogin() {
        // A required login cannot be skipped.
        loginSkipButton.setVisibility(deploymentConfiguration.getLoginType() == DeploymentConfiguration.LoginType.REQUIRED ? View.GONE : View.VISIBLE);
    }

    @Click(R.id.loginSignInButton)
    protected void onSignInClick() {
        // The button stays disabled until signInFinished, so a second tap cannot start a parallel
        // request; it is enabled again on success and on failure.
        loginSignInButton.setEnabled(false);
        signIn(loginUserName.getText().toString(), loginPassword.getText().toString());
    }

    @Click(R.id.loginSkipButton)
    protected void onSkipClick() {
        // Records the login info as false, true, the reverse of the true, false that a successful
        // sign-in stores.
        preferencesManager.setLoginInfo(false, true);
        continueToApp();
    }

    @Background
    protected void signIn(String userName, String password) {
        // The error starts as the generic message, so a thrown exception, or a failed response
        // whose body has no error_description, reports that text.
        String error = getString(R.string.something_went_wrong_try_again);
        try {
            RequestBody formBody = new FormBody.Builder()
                    .add("grant_type", "password")
                    .add("username", userName)
                    .add("password", password)
                    .add("client_id", "YOUR_CLIENT_ID")
                    .add("client_secret", "YOUR_CLIENT_SECRET")
                    .build();
            Request request = new Request.Builder().url(UrlUtils.getAbsoluteUrl("api/token")).post(formBody).build();
            Response response = new OkHttpClient().newCall(request).execute();
            String body = response.body().string();
            // On success the tokens are stored before the login info, and a null error tells
            // signInFinished to continue.
            if (response.isSuccessful()) {
                AuthData authData = new Gson().fromJson(body, AuthData.class);
                preferencesManager.setAuthData(authData);
                preferencesManager.setLoginInfo(true, false);
                signInFinished(null);
                return;
            }
            // A failed response's body is parsed as JSON. If it has error_description, that text
            // replaces the generic message; a body that is not JSON throws and lands in the catch,
            // so the generic text is kept.
            JsonObject errorJson = new Gson().fromJson(body, JsonObject.class);
            if (errorJson != null && errorJson.has("error_description")) {
                error = errorJson.get("error_description").getAsString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only on failure, since the success path returns early.
        signInFinished(error);
    }

    @UiThread
    protected void signInFinished(String error) {
        loginSignInButton.setEnabled(true);
        // A null or empty error counts as success, so an empty error_description from the server
        // also continues into the app.
        if (StringUtils.isNullOrEmpty(error)) {
            continueToApp();
        } else {
            Utils.showMessage(this, error);
        }
    }

    private void continueToApp() {
        // NEW_TASK with CLEAR_TASK empties the task, so Back cannot return to the login screen.
        StarterActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        finish();
    }
}
