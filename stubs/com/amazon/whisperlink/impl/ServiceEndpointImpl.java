// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a service on a device, with its attributes. Two endpoints are equal when they name the same service on the same device.
package com.amazon.whisperlink.impl;

import com.amazon.whisperlink.impl.builder.ServiceDescriptionBuilder;
import com.amazon.whisperlink.model.Device;
import com.amazon.whisperlink.model.ServiceDescription;
import com.amazon.whisperplay.ServiceEndpoint;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ServiceEndpointImpl implements ServiceEndpoint {
    private final Device device;
    private final ServiceDescription description;
    private final Map<String, String> attributes;

    public static class Builder extends ServiceDescriptionBuilder {
    }

    public ServiceEndpointImpl(Device device, ServiceDescription description, Map<String, String> attributes) {
        this.device = device;
        this.description = description;
        this.attributes = new HashMap<>(attributes);
    }

    @Override
    public String getServiceId() {
        return description.getServiceId();
    }

    @Override
    public String getDeviceUuid() {
        return device.getUuid();
    }

    @Override
    public Properties getProperties() {
        return attributes::get;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceEndpoint && Objects.equals(getServiceId(), ((ServiceEndpoint) o).getServiceId())
                && Objects.equals(getDeviceUuid(), ((ServiceEndpoint) o).getDeviceUuid());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getServiceId(), getDeviceUuid());
    }
}
