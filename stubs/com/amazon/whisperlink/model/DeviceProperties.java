// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a device's properties.
package com.amazon.whisperlink.model;

public class DeviceProperties {
    private short version;

    public void setVersion(short version) {
        this.version = version;
    }
}
