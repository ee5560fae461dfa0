// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the feature that takes the account and device name.
package com.amazon.whisperlink.platform.feature;

import com.amazon.whisperlink.platform.PlatformFeature;

public interface AccountManager extends PlatformFeature {
    class Info {
        public String account;
        public String deviceName;
    }

    void update(Info info);
}
