// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the hash services provider, which keeps its running state.
package com.amazon.whisperlink.port.android;

import android.content.Context;

import com.amazon.whisperlink.core.platform.HashServicesFeature;

public class AndroidHashServicesProvider implements HashServicesFeature.HashServicesProvider {
    private volatile boolean running;

    public AndroidHashServicesProvider(Context context) {
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }
}
