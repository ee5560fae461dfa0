// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a network state change.
package com.amazon.whisperlink.util;

public class NetworkEvent {
    private final boolean connected;
    private final boolean changed;

    public NetworkEvent(boolean connected, boolean changed) {
        this.connected = connected;
        this.changed = changed;
    }

    public boolean hasChanged() {
        return changed;
    }

    @Override
    public String toString() {
        return "NetworkEvent{connected=" + connected + " changed=" + changed + "}";
    }
}
