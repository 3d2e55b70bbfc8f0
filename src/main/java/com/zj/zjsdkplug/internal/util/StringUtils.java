/*
 * Returns true only for a non-null string with at least one character.
 */
package com.zj.zjsdkplug.internal.util;

public final class StringUtils {
    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
