// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): told when a hosted service starts and stops.
package com.amazon.whisperplay.hosting;

public interface ServiceStateListener {
    void onServiceStarted();

    void onServiceStopped();
}
