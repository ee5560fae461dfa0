// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the feature that holds the hash services provider.
package com.amazon.whisperlink.core.platform;

import com.amazon.whisperlink.platform.PlatformFeature;

public interface HashServicesFeature extends PlatformFeature {
    interface HashServicesProvider {
        void start();

        void stop();
    }

    HashServicesProvider getProvider();
}
