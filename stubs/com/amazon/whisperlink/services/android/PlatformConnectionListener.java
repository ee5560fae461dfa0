// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): told when the platform connects or disconnects.
package com.amazon.whisperlink.services.android;

public interface PlatformConnectionListener {
    void onConnected();

    void onConnectFailed(int reason);

    void onDisconnected();

    void onDisconnectFailed(int reason);
}
