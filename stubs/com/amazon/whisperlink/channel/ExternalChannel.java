// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a channel that reaches other devices.
package com.amazon.whisperlink.channel;

import com.amazon.whisperlink.model.Route;
import com.amazon.whisperlink.util.NetworkEvent;

import org.apache.thrift.transport.TTransportException;

public interface ExternalChannel extends InternalChannel {
    String getChannelId();

    String getName();

    boolean isAvailable();

    Route getRoute() throws TTransportException;

    void onNetworkEvent(NetworkEvent event);
}
