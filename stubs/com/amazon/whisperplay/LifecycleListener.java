// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the caller's view of the WhisperPlay lifecycle.
package com.amazon.whisperplay;

public interface LifecycleListener {
    void onCreate();

    void onReady();

    void onNotReady();

    void onDestroy(Exception cause);
}
