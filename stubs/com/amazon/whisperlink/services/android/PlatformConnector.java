// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): binding to the WhisperLink core service. Here the core runs in this process: the first connect creates the platform, each connect starts it and reports onConnected from another thread, and disconnect stops it without calling back.
package com.amazon.whisperlink.services.android;

import android.content.Context;

import com.amazon.whisperlink.platform.AndroidPlatformParams;
import com.amazon.whisperlink.platform.PlatformManager;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.ThreadUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PlatformConnector {
    private static final Set<PlatformConnectionListener> CONNECTED = ConcurrentHashMap.newKeySet();

    public static synchronized boolean connect(Context context, PlatformConnectionListener listener) {
        try {
            PlatformManager manager = PlatformManager.peekInstance();
            if (manager == null) {
                manager = PlatformManager.create(new AndroidPlatformParams(context));
            }
            manager.start();
        } catch (Exception e) {
            Log.error("PlatformConnector", "Could not start the platform", e);
            return false;
        }
        CONNECTED.add(listener);
        ThreadUtils.runInNewThread("PlatformConnector_connected", listener::onConnected);
        return true;
    }

    public static synchronized void disconnect(PlatformConnectionListener listener) {
        if (CONNECTED.remove(listener)) {
            PlatformManager.peekInstance().stop();
        }
    }
}
