package com.amazon.whisperlink.platform;

import com.amazon.whisperlink.model.Device;

/**
 * A core that also owns the local device.
 */
public interface Platform<P extends PlatformParams> extends PlatformCore<P> {
    Device getDevice(boolean eager);

    boolean matchesDevice(Device device);

    String getAppPackageName();

    String getRemoteConfig();

    String getDeviceId();

    String getUserId();
}
