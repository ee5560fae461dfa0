// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a registered service: its device, description and the channels it is seen on.
package com.amazon.whisperlink.service;

import com.amazon.whisperlink.model.Device;
import com.amazon.whisperlink.model.ServiceDescription;

import java.util.List;

public class ServiceRecord {
    private final Device device;
    private final ServiceDescription description;
    private final List<String> channelIds;

    public ServiceRecord(Device device, ServiceDescription description, List<String> channelIds) {
        this.device = device;
        this.description = description;
        this.channelIds = channelIds;
    }

    public Device getDevice() {
        return device;
    }

    public ServiceDescription getDescription() {
        return description;
    }

    public List<String> getChannelIds() {
        return channelIds;
    }

    @Override
    public String toString() {
        return description.getServiceId() + "@" + device.getUuid();
    }
}
