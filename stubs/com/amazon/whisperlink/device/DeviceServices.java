// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the device-level services. None runs in this process, so starting and stopping them does nothing.
package com.amazon.whisperlink.device;

public final class DeviceServices {
    private static final DeviceServices INSTANCE = new DeviceServices();

    public static DeviceServices getInstance() {
        return INSTANCE;
    }

    public void start() {
    }

    public void stop() {
    }
}
