// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): Thrift helpers.
package com.amazon.whisperlink.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ThriftUtils {
    @SafeVarargs
    public static <T> List<T> toList(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
