// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): how a device is reached over one channel.
package com.amazon.whisperlink.model;

public class Route {
    private final String ipv4;

    public Route(String ipv4) {
        this.ipv4 = ipv4;
    }

    public String getIpv4() {
        return ipv4;
    }
}
