/*
 * Builds the Retrofit client for a given backend host and keeps the latest one, which callers
 * fetch through instance() for each request. Every setupInstance call makes a new OkHttp client
 * whose interceptor adds the bearer token and whose authenticator handles rejected tokens.
 * RestErrorHandler and the shared Gson converter are then wired into the adapter.
 */
package com.pelnonix.schoolinfocore.service;

import com.jakewharton.retrofit.Ok3Client;
import com.pelnonix.schoolinfocore.serialization.GsonProvider;
import com.pelnonix.schoolinfocore.util.UrlUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.converter.GsonConverter;

/**
 * Holds the client of the backend the app currently talks to. Requests carry the stored access
 * token; a rejected token is refreshed by TokenAuthenticator.
 */
@EBean(scope = EBean.Scope.Singleton)
public class RestService {

    @Bean
    protected TokenAuthenticator tokenAuthenticator;
    @Bean
    protected TokenProvider tokenProvider;
    @Bean
    protected RestErrorHandler restErrorHandler;

    /**
     * Replaced wholesale by each setupInstance; callers holding an older reference keep using the
     * previous host.
     */
    private RestInterface currentInstance;

    /**
     * Returns null until setupInstance has run.
     */
    public RestInterface instance() {
        return currentInstance;
    }

    /**
     * Replaces the client with one for baseUrl; relative links built by UrlUtils follow the same
     * host.
     */
    public RestInterface setupInstance(String baseUrl) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .authenticator(tokenAuthenticator)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // The token is read on every request, not when the client is built, so a
                        // refreshed token applies without rebuilding the client.
                        String accessToken = tokenProvider.getAccessToken();
                        // Without a stored token the request goes out with no Authorization
                        // header.
                        if (accessToken != null) {
                            request = request.newBuilder().header("Authorization", "Bearer " + accessToken).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();

        // The error handler set here decides which throwable each failed call raises, as declared
        // on RestInterface.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setClient(new Ok3Client(okHttpClient))
                .setErrorHandler(restErrorHandler)
                .setConverter(new GsonConverter(GsonProvider.getGson()))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("Retrofit"))
                .build();

        // Set before the interface is created, so UrlUtils and the new client point at the same
        // host from here on.
        UrlUtils.setBaseUrl(baseUrl);
        currentInstance = restAdapter.create(RestInterface.class);
        return currentInstance;
    }
}
