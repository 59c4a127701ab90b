/*
 * Keeps an organization's settings as raw JSON in the content cache and turns that JSON into
 * AppSettings with the shared Gson. Plain reads prefer the cache and go to the server only when
 * nothing is cached. The network read always asks the server, sending along the revision hash
 * taken from the cached JSON.
 */
package com.pelnonix.schoolinfocore.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnonix.schoolinfocore.db.ContentRepository;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.local.ContentCache;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.serialization.GsonProvider;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Loads an organization's app settings from the cache or the server; every downloaded answer is
 * cached as it came, like the other content types.
 */
@EBean
public class AppSettingsService {

    @Bean
    protected ContentRestClient contentRestClient;
    @Bean
    protected ContentRepository contentRepository;
    @Bean
    protected OrganizationManager organizationManager;

    public AppSettings getAppSettings() {
        // Uses whichever organization is current at the moment of the call.
        return getAppSettings(organizationManager.getCurrentOrgId());
    }

    /**
     * Cached settings when there are any, else downloaded ones; null when neither works.
     */
    public AppSettings getAppSettings(int orgId) {
        JsonObject cached = getCachedJson(orgId);
        // A cached entry is used however old it is, and a first download passes a null revision.
        return cached != null ? toAppSettings(cached) : download(orgId, null);
    }

    /**
     * Asks the server with the cached revision; when nothing changed or there is no answer, the
     * cached settings are returned.
     */
    public AppSettings getAppSettingsFromNetwork() {
        int orgId = organizationManager.getCurrentOrgId();
        JsonObject cached = getCachedJson(orgId);
        AppSettings appSettings = download(orgId, getRevisionHash(cached));
        if (appSettings == null && cached != null) {
            appSettings = toAppSettings(cached);
        }
        return appSettings;
    }

    private AppSettings download(int orgId, String revision) {
        JsonObject json = contentRestClient.getAppSettings(revision, orgId);
        if (json == null) {
            return null;
        }
        // The raw JSON is cached rather than the parsed object, so the revision block stays
        // readable by getRevisionHash on the next network read.
        contentRepository.saveOrUpdateContentCache(ContentCacheType.APP_SETTINGS, orgId, json.toString());
        return toAppSettings(json);
    }

    private JsonObject getCachedJson(int orgId) {
        ContentCache cache = contentRepository.getContentCache(ContentCacheType.APP_SETTINGS, orgId);
        // The cached text must be a JSON object; any other JSON makes getAsJsonObject throw to the
        // caller.
        return cache != null ? JsonParser.parseString(cache.getJson()).getAsJsonObject() : null;
    }

    private String getRevisionHash(JsonObject json) {
        // Expects {"revision": {"revisionHash": "…"}}. A missing or non-object revision, or a
        // missing or JSON-null hash, gives null; for example, {"revision": 3} yields null.
        if (json == null || !json.has("revision") || !json.get("revision").isJsonObject()) {
            return null;
        }
        JsonElement hash = json.getAsJsonObject("revision").get("revisionHash");
        return hash != null && !hash.isJsonNull() ? hash.getAsString() : null;
    }

    private AppSettings toAppSettings(JsonObject json) {
        return GsonProvider.getGson().fromJson(json, AppSettings.class);
    }
}
