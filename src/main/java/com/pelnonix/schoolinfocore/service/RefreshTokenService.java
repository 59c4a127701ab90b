/*
 * Trades the stored refresh token for a new access token by posting a form to the api/token
 * endpoint, then saves the returned AuthData through preferencesManager. getAccessToken is
 * synchronized, so concurrent callers wait and each performs its own request in turn. It returns
 * null when login is incomplete, no refresh token is stored, the server answers 400, or every
 * attempt fails. The last two cases also post a RefreshTokenExpiredEvent on the default EventBus.
 */
package com.pelnonix.schoolinfocore.service;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelnonix.schoolinfocore.event.RefreshTokenExpiredEvent;
import com.pelnonix.schoolinfocore.model.local.AuthData;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.UrlUtils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.greenrobot.eventbus.EventBus;

@EBean(scope = EBean.Scope.Singleton)
public class RefreshTokenService {

    @Bean
    protected TokenProvider tokenProvider;
    @Bean
    protected PreferencesManager preferencesManager;
    @Bean
    protected OrganizationManager organizationManager;

    /**
     * Counts attempts, not retries: finally increments the counter on every pass, so at most five
     * requests are sent.
     */
    private final static int MAX_RETRY_COUNT = 5;

    public synchronized String getAccessToken() {

        if(!preferencesManager.isLoginCompleted()) {
            return null;
        }

        String refreshToken = tokenProvider.getRefreshToken();

        if(refreshToken == null) {
            return null;
        }

        OkHttpClient client = new OkHttpClient();

        RequestBody formBody = new FormBody.Builder()
                .add("grant_type", "refresh_token")
                .add("refresh_token", refreshToken)
                .add("client_id", "YOUR_CLIENT_ID")
                .add("client_secret", "YOUR_CLIENT_SECRET")
                .build();

        String url = UrlUtils.getAbsoluteUrl("api/token");
        Gson gson = new Gson();

        Response response = null;
        int retryCounter = 0;

        // Only a reply whose parsed data is null or lacks either token waits one second before the
        // next attempt. I/O and JSON parse errors retry at once, so five failed passes take
        // between zero and about five seconds of sleeping.
        do {
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();

            try {

                response = client.newCall(request).execute();

                if (response.code() == 400) {
                    // refreshToken is invalid. Login must be performed again.
                    EventBus.getDefault().post(new RefreshTokenExpiredEvent());
                    return null;
                }

                String responseString = response.body().string();

                AuthData responseData = gson.fromJson(responseString, AuthData.class);

                if (responseData == null || StringUtils.isNullOrEmpty(responseData.getAccess_token()) || StringUtils.isNullOrEmpty(responseData.getRefresh_token())) {
                    Thread.sleep(1000L);
                    // continue jumps to the loop condition, and finally has already counted this
                    // attempt.
                    continue;
                }

                // Both tokens are saved together, and only when both are non-empty, so a
                // half-filled reply never overwrites the saved pair.
                preferencesManager.setAuthData(responseData);

                return responseData.getAccess_token();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            } finally {
                retryCounter++;
            }
        } while (retryCounter < MAX_RETRY_COUNT && (response == null || response.code() != 400));

        // Maximum number of retries has been exceeded. Login must be performed again.
        EventBus.getDefault().post(new RefreshTokenExpiredEvent());

        return null;
    }
}
