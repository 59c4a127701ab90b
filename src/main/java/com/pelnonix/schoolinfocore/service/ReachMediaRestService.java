/*
 * Builds and caches a Retrofit client for the announcements API. instance() returns the cached
 * proxy or calls setupInstance, which creates a new OkHttp client, adds Gson conversion and the
 * shared error handler, and keeps both objects in fields.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit.Ok3Client;

import okhttp3.OkHttpClient;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.converter.GsonConverter;

@EBean(scope = EBean.Scope.Singleton)
public class ReachMediaRestService {
    private static final String BASE_URL = "https://api.reachcm.com";

    @Bean
    protected OrganizationManager organizationManager;
    @RootContext
    protected Context context;

    @Bean
    protected RestErrorHandler restErrorHandler;

    private ReachMediaClient currentInstance;
    private OkHttpClient okHttpClient;

    /**
     * Returns null until setupInstance has run, and a new client after each later run.
     */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Each call builds a fresh HTTP client and proxy and replaces the cached ones;
     * restErrorHandler must already be set, because the adapter takes its value at build time.
     */
    public ReachMediaClient setupInstance() {
        Gson gson = new GsonBuilder().create();

        okHttpClient = new OkHttpClient.Builder().build();

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(BASE_URL)
                .setClient(new Ok3Client(okHttpClient))
                .setErrorHandler(restErrorHandler)
                .setConverter(new GsonConverter(gson))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("Retrofit"))
                .build();

        currentInstance = restAdapter.create(ReachMediaClient.class);
        return currentInstance;
    }

    public ReachMediaClient instance() {
        return currentInstance != null ? currentInstance : setupInstance();
    }
}
