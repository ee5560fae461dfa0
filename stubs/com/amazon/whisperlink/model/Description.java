// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the core's description of a service.
package com.amazon.whisperlink.model;

import java.util.List;

public class Description {
    private String id;
    private List<Attribute> attributes;
    private List<FieldDescriptor> fields;
    private List<Property> properties;
    private short flags;
    private String serviceType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public List<FieldDescriptor> getFields() {
        return fields;
    }

    public void setFields(List<FieldDescriptor> fields) {
        this.fields = fields;
    }

    public void setProperties(List<Property> properties) {
        this.properties = properties;
    }

    public short getFlags() {
        return flags;
    }

    public void setFlags(short flags) {
        this.flags = flags;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
