// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a device the registrar knows, as the caller sees it.
package com.amazon.whisperlink.impl;

import com.amazon.whisperlink.model.Device;
import com.amazon.whisperplay.discovery.DiscoveredDevice;

public class DiscoveredDeviceImpl implements DiscoveredDevice {
    private final Device device;
    private String serialNumber;

    public DiscoveredDeviceImpl(Device device) {
        this.device = device;
    }

    @Override
    public String getUuid() {
        return device.getUuid();
    }

    @Override
    public int getDeviceType() {
        return device.getDeviceType();
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
