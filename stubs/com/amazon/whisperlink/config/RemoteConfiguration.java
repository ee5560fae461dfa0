// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the remote configuration. No configuration server is reached here, so no configuration arrives and no listener is called.
package com.amazon.whisperlink.config;

import android.content.Context;

import java.util.Map;

public final class RemoteConfiguration {
    private static final RemoteConfiguration INSTANCE = new RemoteConfiguration();

    public interface Listener {
        void onConfigurationUpdated(String configuration);
    }

    public static RemoteConfiguration getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Map<String, String> header, boolean persist) {
    }

    // Answers the configuration held, which stays none.
    public String addListener(Listener listener) {
        return null;
    }
}
