/*
 * OkHttp Authenticator that, on an authentication challenge, retries the failed request with an
 * Authorization Bearer header built from RefreshTokenService's access token. When no token is
 * available it returns null, which OkHttp takes as giving up. Synchronization makes concurrent
 * challenges take turns.
 */
package com.pelnonix.schoolinfocore.service;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class TokenAuthenticator implements Authenticator {

    @Bean
    protected RefreshTokenService refreshTokenService;

    @Override
    public synchronized Request authenticate(Route route, Response response) throws IOException {

        final String accessToken = refreshTokenService.getAccessToken();
        return accessToken == null ? null :
                response.request().newBuilder()
                        .header("Authorization", "Bearer " + accessToken)
                        .build();
    }
}
