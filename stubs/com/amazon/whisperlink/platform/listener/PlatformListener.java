// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): told of the platform's changes; each method does nothing unless overridden.
package com.amazon.whisperlink.platform.listener;

import com.amazon.whisperlink.util.NetworkEvent;

public interface PlatformListener {
    default void onStarted() {
    }

    default void onStopped() {
    }

    default void onCertificateChanged() {
    }

    default void onAccountChanged() {
    }

    default void onNameChanged() {
    }

    default void onNetworkEvent(NetworkEvent event) {
    }

    default void onSleep() {
    }

    default void onWake() {
    }

    default void onConfigurationChanged(String configuration) {
    }
}
