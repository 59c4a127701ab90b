/*
 * Small string helpers for null checks, URL schemes, counting, validation and truncation; each URL
 * helper returns null or empty input unchanged.
 */
package com.pelnonix.schoolinfocore.util;

import android.content.Context;
import android.util.Patterns;

import com.pelnonix.schoolinfocore.R;

public class StringUtils {

    public static boolean isNullOrEmpty(CharSequence str) {
        return (str == null || str.length() == 0);
    }

    public static boolean isNullOrWhiteSpace(CharSequence str) {
        return (StringUtils.isNullOrEmpty(str)
                || str.toString().trim().length() == 0);
    }

    public static String addHttp(CharSequence value) {
        if (StringUtils.isNullOrEmpty(value)) {
            return value == null ? null : value.toString();
        }

        String url = value.toString();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        return url;
    }

    public static String removeHttp(CharSequence value) {
        if (StringUtils.isNullOrEmpty(value)) {
            return value == null ? null : value.toString();
        }

        // Removes every occurrence, not just a leading one, so a URL embedded in a query string
        // loses its scheme too.
        String url = value.toString();
        url = url.replace("http://", "").replace("https://", "");

        return url;
    }

    public static String urlify(CharSequence value) {
        if (StringUtils.isNullOrEmpty(value)) {
            return value == null ? null : value.toString();
        }

        // Lowercases the whole string, including the path and query.
        return StringUtils.addHttp(value).toLowerCase();
    }

    public static String capitalizeFirstLetter(String text) {
        StringBuilder sb = new StringBuilder(text);
        // Tests the first code point but replaces a single char, so only the first UTF-16 unit can
        // change.
        if (sb.length() > 0
                && !Character.isUpperCase(sb.codePointAt(0))) {
            sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
        }
        return sb.toString();
    }

    public static int countMatches(String src, String what) {
        if (src == null || src.isEmpty() || what == null || what.isEmpty()) {
            return 0;
        }

        // Counts non-overlapping matches from the length lost by removing them: 'banana' and 'an'
        // give (6 - 2) / 2 = 2.
        return (src.length() - src.replace(what, "").length()) / what.length();
    }

    public static boolean isValidURL(String value) {
        if (isNullOrEmpty(value)) {
            return false;
        }
        else {
            String valueToFind = value.toLowerCase().trim();
            // The input is lowercased and trimmed before it is matched against Android's WEB_URL
            // pattern, so surrounding spaces are accepted.
            return Patterns.WEB_URL.matcher(valueToFind).matches();
        }
    }

    public static String dotdotdot(Context context, String src, int maxLength) {
        if (!isNullOrEmpty(src)) {
            // Cuts the text to maxLength chars and then appends the dotdotdot string, so the
            // result is longer than maxLength: 'Hello world' with 5 gives 'Hello' plus the suffix.
            src = src.length() > maxLength
                    ? src.substring(0, maxLength) + context.getString(R.string.dotdotdot)
                    : src;
        }
        return src;
    }
}
