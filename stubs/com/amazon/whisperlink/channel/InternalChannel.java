// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a channel inside the platform.
package com.amazon.whisperlink.channel;

import com.amazon.whisperlink.core.platform.CoreService;

public interface InternalChannel extends CoreService {
    void start();

    void stop();
}
