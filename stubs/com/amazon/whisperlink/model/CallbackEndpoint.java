// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): where the registrar placed a callback service.
package com.amazon.whisperlink.model;

import com.amazon.whisperlink.service.ServiceRecord;

public class CallbackEndpoint {
    private final Device device;
    private final ServiceRecord serviceEntry;

    public CallbackEndpoint(Device device, ServiceRecord serviceEntry) {
        this.device = device;
        this.serviceEntry = serviceEntry;
    }

    public Device getDevice() {
        return device;
    }

    public ServiceRecord getServiceEntry() {
        return serviceEntry;
    }
}
