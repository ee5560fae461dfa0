// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the transports: the external channels that the running PlatformManager holds.
package com.amazon.whisperlink.transport;

import com.amazon.whisperlink.channel.ExternalChannel;
import com.amazon.whisperlink.platform.PlatformManager;

public final class TransportManager {
    private static final TransportManager INSTANCE = new TransportManager();

    public static TransportManager getInstance() {
        return INSTANCE;
    }

    public ExternalChannel[] getExternalChannels() {
        PlatformManager manager = PlatformManager.peekInstance();
        return manager == null ? new ExternalChannel[0] : manager.getExternalChannels().toArray(new ExternalChannel[0]);
    }
}
