/*
 * Turns relative server paths into absolute links on a base address that one static setter holds
 * for the whole process. getFileResourceUrl prefixes the file route and passes the result to
 * getAbsoluteUrl, which joins the two parts on exactly one slash. Until the base is set, relative
 * links come back unchanged.
 */
package com.pelnonix.schoolinfocore.util;

import java.util.regex.Pattern;

/**
 * Builds links on the backend the REST client currently points at.
 */
public class UrlUtils {

    private static final String FILE_PATH = "api/file/";
    private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*:");

    private static String baseUrl;

    /**
     * Set by RestService whenever its client is built.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * A relative link is joined to the backend address; links with a scheme (http:, webcal:,
     * mailto: ...) and empty ones are returned as they are.
     */
    public static String getAbsoluteUrl(String url) {
        if (StringUtils.isNullOrEmpty(url) || SCHEME.matcher(url).find() || baseUrl == null) {
            return url;
        }
        // Exactly one slash joins the parts: base "x" or "x/" with url "/a" or "a" always gives
        // "x/a".
        String base = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        return base + (url.startsWith("/") ? url.substring(1) : url);
    }

    /**
     * Download link of a file key, whose last path segment is the key (FileService reads it back
     * from there); absolute urls and empty keys are returned as they are.
     */
    public static String getFileResourceUrl(String key) {
        // The http prefix check also lets https links through untouched, before the file route
        // could be prepended.
        if (StringUtils.isNullOrEmpty(key) || key.startsWith("http")) {
            return key;
        }
        return getAbsoluteUrl(FILE_PATH + key);
    }
}
