// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the feature that holds the platform's controller.
package com.amazon.whisperlink.core.platform;

import com.amazon.whisperlink.platform.PlatformFeature;

public interface ControllerFeature extends PlatformFeature {
    interface Controller {
        boolean isStarted();

        void start();

        void stop();
    }

    Controller getController();
}
