// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the hash services provider. No hash service runs in this process, so starting and stopping it does nothing.
package com.amazon.whisperlink.port.android;

import android.content.Context;

import com.amazon.whisperlink.core.platform.HashServicesFeature;

public class AndroidHashServicesProvider implements HashServicesFeature.HashServicesProvider {
    public AndroidHashServicesProvider(Context context) {
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
