// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): annotations, declarations only.
package com.amazon.whisperlink.annotation;

public final class Concurrency {
    public @interface GuardedBy {
        String lock();
    }
}
