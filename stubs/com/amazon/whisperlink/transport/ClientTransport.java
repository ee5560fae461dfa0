// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the client end of a call to a hosted service.
package com.amazon.whisperlink.transport;

public class ClientTransport {
    private final String sourceDeviceId;
    private final String sourceAppId;
    private final String remoteAddress;
    private final String channel;

    public ClientTransport(String sourceDeviceId, String sourceAppId, String remoteAddress, String channel) {
        this.sourceDeviceId = sourceDeviceId;
        this.sourceAppId = sourceAppId;
        this.remoteAddress = remoteAddress;
        this.channel = channel;
    }

    public String getSourceDeviceId() {
        return sourceDeviceId;
    }

    public String getSourceAppId() {
        return sourceAppId;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public String getChannel() {
        return channel;
    }
}
