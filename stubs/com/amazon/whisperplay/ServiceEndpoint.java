// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a discovered or hosted service.
package com.amazon.whisperplay;

public interface ServiceEndpoint {
    interface Properties {
        String getValue(String key);
    }

    String getServiceId();

    String getDeviceUuid();

    Properties getProperties();
}
