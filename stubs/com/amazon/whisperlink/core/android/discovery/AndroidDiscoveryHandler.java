// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the Android discovery handler.
package com.amazon.whisperlink.core.android.discovery;

import android.content.Context;

import com.amazon.whisperlink.discovery.DiscoveryHandler;

public class AndroidDiscoveryHandler implements DiscoveryHandler {
    public AndroidDiscoveryHandler(Context context) {
    }

    @Override
    public String getId() {
        return "android";
    }
}
