// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the feature that hands out the Android context.
package com.amazon.whisperlink.port.android.feature;

import android.content.Context;

import com.amazon.whisperlink.platform.PlatformFeature;

public interface AndroidContextFeature extends PlatformFeature {
    Context getContext();
}
