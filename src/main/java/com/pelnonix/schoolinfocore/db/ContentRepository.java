package com.pelnonix.schoolinfocore.db;

import android.content.Context;

import com.pelnonix.schoolinfocore.model.local.ContentCache;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.FileUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * File-based access methods for offline content cache of web api entities.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ContentRepository {

    private static final String baseDirName = "ContentCache";

    @Bean
    protected OrganizationManager organizationManager;

    @RootContext
    protected Context context;

    /**
     * Saves json data string to file on Android system.
     *
     * @param json     - json string
     */
    @Background
    public void saveOrUpdateContentCache(ContentCacheType cacheType, int orgId, String json) {
        // Null or empty JSON is never written, so an existing cache file stays as it is.
        if(!StringUtils.isNullOrEmpty(json)) {
            FileUtils.writeToFile(context, getFileName(cacheType, orgId), json);
        }
    }

    /**
     * Saves JSON data string to file on Android system using current OrgId.
     *
     * @param json     - json string
     */
    @Background
    public void saveOrUpdateContentCache(ContentCacheType cacheType, String json) {
        // Same skip as above; the file name is built from the current organization when this runs
        // in the background, not when it is called.
        if(!StringUtils.isNullOrEmpty(json)) {
            FileUtils.writeToFile(context, getFileName(cacheType), json);
        }
    }

    /**
     * Reads data from file on Android system.
     *
     * @return cached content, or null if there is none
     */
    public ContentCache getContentCache(ContentCacheType cacheType, int orgId) {
        // get cache by id
        String fileName = getFileName(cacheType, orgId);
        // Returns null when the file cannot be read, as the documented contract says.
        return getContentCacheById(fileName);
    }

    /**
     * Reads data from file on Android system using current OrgId.
     * @return cached content, or null if there is none
     */
    public ContentCache getContentCache(ContentCacheType cacheType) {
        // get cache by id
        String fileName = getFileName(cacheType, organizationManager.getCurrentOrgId());
        return getContentCacheById(fileName);
    }

    /**
     * The id is a file path relative to the app's storage, as built by getFileName.
     */
    public ContentCache getContentCacheById(String id) {
        String json = FileUtils.readFile(context, id);
        return json == null ? null : new ContentCache(id, json);
    }

    /**
     * Gives the type name followed by the org id, without the directory prefix, so it differs from
     * the file name used for storage.
     */
    public String getContentId(ContentCacheType contentType, int orgId) {
        return contentType.toString() + orgId;
    }

    private String getFileName(ContentCacheType cacheType) {
        String type = cacheType.toString();
        // The path is ContentCache/type/type plus the org id, so each organization gets its own
        // file in a directory per type.
        return baseDirName + "/" + type + "/" + type + organizationManager.getCurrentOrgId();
    }

    private String getFileName(ContentCacheType cacheType, int orgId) {
        String type = cacheType.toString();
        return baseDirName + "/" + type + "/" + type + orgId;
    }

    /**
     * Deletes all content caches from file system.
     */
    public void deleteAllContentCache() {
        // Removes the whole base directory, for every type and organization.
        FileUtils.deleteDirectory(context, baseDirName);
    }
}
