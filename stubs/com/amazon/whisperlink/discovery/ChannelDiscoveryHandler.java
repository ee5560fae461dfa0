// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the discovery handler of one channel.
package com.amazon.whisperlink.discovery;

public class ChannelDiscoveryHandler implements DiscoveryHandler {
    private final String channelId;

    private ChannelDiscoveryHandler(String channelId) {
        this.channelId = channelId;
    }

    public static ChannelDiscoveryHandler forChannel(String channelId) {
        return new ChannelDiscoveryHandler(channelId);
    }

    @Override
    public String getId() {
        return channelId;
    }
}
