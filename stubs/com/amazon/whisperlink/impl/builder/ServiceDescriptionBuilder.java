// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): builds a ServiceEndpoint from a device, a description and attributes.
package com.amazon.whisperlink.impl.builder;

import com.amazon.whisperlink.impl.ServiceEndpointImpl;
import com.amazon.whisperlink.model.Device;
import com.amazon.whisperlink.model.ServiceDescription;
import com.amazon.whisperplay.ServiceEndpoint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gathers a device, a description and string attributes (list values joined by commas). The
 * endpoint that build returns holds its own copy of the attributes.
 */
public class ServiceDescriptionBuilder {
    private final Map<String, String> attributes = new HashMap<>();
    private Device device;
    private ServiceDescription description;

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setDescription(ServiceDescription description) {
        this.description = description;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setListAttribute(String key, List<String> values) {
        attributes.put(key, String.join(",", values));
    }

    public ServiceEndpoint build() {
        return new ServiceEndpointImpl(device, description, attributes);
    }
}
