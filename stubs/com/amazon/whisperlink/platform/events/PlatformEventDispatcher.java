// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): hands each platform change to every listener, on the caller's thread.
package com.amazon.whisperlink.platform.events;

import com.amazon.whisperlink.platform.listener.PlatformListener;
import com.amazon.whisperlink.util.NetworkEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlatformEventDispatcher {
    private final List<PlatformListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(PlatformListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PlatformListener listener) {
        listeners.remove(listener);
    }

    public void notifyStarted() {
        listeners.forEach(PlatformListener::onStarted);
    }

    public void notifyStopped() {
        listeners.forEach(PlatformListener::onStopped);
    }

    public void notifyCertificateChanged() {
        listeners.forEach(PlatformListener::onCertificateChanged);
    }

    public void notifyAccountChanged() {
        listeners.forEach(PlatformListener::onAccountChanged);
    }

    public void notifyNameChanged() {
        listeners.forEach(PlatformListener::onNameChanged);
    }

    public void notifyNetworkEvent(NetworkEvent event) {
        listeners.forEach(l -> l.onNetworkEvent(event));
    }

    public void notifySleep() {
        listeners.forEach(PlatformListener::onSleep);
    }

    public void notifyWake() {
        listeners.forEach(PlatformListener::onWake);
    }

    public void onConfigurationChanged(String configuration) {
        listeners.forEach(l -> l.onConfigurationChanged(configuration));
    }

    // Events are handed on as they come, so none is left to flush.
    public void flushEvents() {
    }
}
