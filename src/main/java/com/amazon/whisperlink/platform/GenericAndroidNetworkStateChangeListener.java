/*
 * Turns each connectivity broadcast into a NetworkEvent. onReceive reads the active network from
 * ConnectivityManager and compares its connected state with the last one seen. It then passes both
 * to the PlatformManager instance. The connected field carries that state from one broadcast to
 * the next.
 */
package com.amazon.whisperlink.platform;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.amazon.whisperlink.port.android.listener.NetworkStateChangeListener;
import com.amazon.whisperlink.util.NetworkEvent;

/**
 * Receives connectivity broadcasts on the platform's handler thread and hands each network state
 * on to PlatformManager.onNetworkEvent, marked changed when connectivity flipped.
 */
class GenericAndroidNetworkStateChangeListener extends NetworkStateChangeListener {
    private final ConnectivityManager connectivity;
    /**
     * Null until the first broadcast, so the first event is always marked changed.
     */
    private Boolean connected;

    GenericAndroidNetworkStateChangeListener(Context context, Handler handler, GenericAndroidPlatform platform) {
        this.connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public IntentFilter getIntentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = this.connectivity.getActiveNetworkInfo();
        // A missing active network counts as disconnected.
        boolean now = info != null && info.isConnected();
        // Example: a first broadcast while connected gives changed true, a second connected one
        // gives false, and a later disconnect gives true.
        boolean changed = this.connected == null || this.connected != now;
        this.connected = now;
        PlatformManager.peekInstance().onNetworkEvent(new NetworkEvent(now, changed));
    }
}
