// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): string helpers.
package com.amazon.whisperlink.util;

public final class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static String valueOrDefault(String value, String fallback) {
        return value != null ? value : fallback;
    }
}
