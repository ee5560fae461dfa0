// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a device the registrar knows.
package com.amazon.whisperplay.discovery;

public interface DiscoveredDevice {
    String getUuid();

    int getDeviceType();
}
