// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the consumers' start-up, which here only logs the platform it starts on.
package com.amazon.whisperlink.util;

public final class ConsumerInitializer {
    public static void initialize(String platformDescription) {
        Log.info("ConsumerInitializer", "Consumers initialized on " + platformDescription);
    }
}
