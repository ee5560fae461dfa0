// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the device-level services, which here only keep their running state.
package com.amazon.whisperlink.device;

public final class DeviceServices {
    private static final DeviceServices INSTANCE = new DeviceServices();
    private volatile boolean started;

    public static DeviceServices getInstance() {
        return INSTANCE;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
