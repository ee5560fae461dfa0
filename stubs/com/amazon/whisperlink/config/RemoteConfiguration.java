// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the remote configuration. No configuration server is reached here: it holds the configuration last set, none at first, and hands each new one to its listeners.
package com.amazon.whisperlink.config;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RemoteConfiguration {
    private static final RemoteConfiguration INSTANCE = new RemoteConfiguration();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private volatile String configuration;

    public interface Listener {
        void onConfigurationUpdated(String configuration);
    }

    public static RemoteConfiguration getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Map<String, String> header, boolean persist) {
    }

    // Answers the configuration held.
    public String addListener(Listener listener) {
        listeners.add(listener);
        return configuration;
    }

    // In place of the configuration server: only a test sets a configuration.
    public void setConfiguration(String configuration) {
        this.configuration = configuration;
        for (Listener listener : listeners) {
            listener.onConfigurationUpdated(configuration);
        }
    }
}
