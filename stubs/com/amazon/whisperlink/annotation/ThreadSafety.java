// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): annotations, declarations only.
package com.amazon.whisperlink.annotation;

public final class ThreadSafety {
    public @interface GuardedBy {
        String value();
    }
}
