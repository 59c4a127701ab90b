/*
 * Looks up an enum constant by name and returns null instead of throwing.
 */
package com.pelnonix.schoolinfocore.util;

import java.util.Locale;

public class EnumUtils {

    public static <T extends Enum<T>> T getEnumFromString(Class<T> c, String string) {
        T t = null;
        if( c != null && string != null ) {
            try {
                // Trims the name and uppercases it with Locale.US, so ' monday ' finds MONDAY;
                // only constants whose names are fully upper case can ever match.
                t = Enum.valueOf(c, string.trim().toUpperCase(Locale.US));
            } catch(IllegalArgumentException ignored) {
                // fall through and return null
            }
        }
        return t;
    }
}
