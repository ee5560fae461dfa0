// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): how long a cache entry lives.
package com.amazon.whisperlink.cache;

public interface CacheTimeout {
    int getMillis();
}
