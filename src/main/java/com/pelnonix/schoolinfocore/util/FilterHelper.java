/*
 * Implements a case-insensitive word search: every space-separated word of the filter must appear
 * as a substring of the text.
 */
package com.pelnonix.schoolinfocore.util;

public class FilterHelper {

    /**
     * Joins the non-empty items with spaces so that words can match in different items; for
     * example, filter 'math smi' matches the items 'Math' and 'Mr Smith'. The call below resolves
     * to the String overload.
     */
    public static boolean filter(String filter, String... searchItems) {
        if (searchItems == null || searchItems.length == 0) {
            return false;
        }

        StringBuilder sb = new StringBuilder();

        for (String searchItem : searchItems) {
            if (!StringUtils.isNullOrEmpty(searchItem)) {
                sb.append(" ").append(searchItem);
            }
        }

        return filter(filter,sb.toString());
    }

    /**
     * An empty filter or empty text returns false rather than matching everything.
     */
    public static boolean filter(String filter, String src) {
        if (StringUtils.isNullOrEmpty(filter) || StringUtils.isNullOrEmpty(src)) {
            return false;
        }

        src = src.toLowerCase();
        filter = filter.toLowerCase();

        final String[] filters = filter.split(" ");

        for (String f : filters) {
            if (!src.contains(f)) {
                return false;
            }
        }

        return true;
    }
}
