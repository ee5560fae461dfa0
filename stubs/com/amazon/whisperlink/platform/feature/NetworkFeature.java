// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the network feature, a declaration only.
package com.amazon.whisperlink.platform.feature;

import com.amazon.whisperlink.platform.PlatformFeature;

public interface NetworkFeature extends PlatformFeature {
}
