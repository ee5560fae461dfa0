// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a service as the registrar lists it.
package com.amazon.whisperlink.model;

public class ServiceDescription {
    private String serviceId;
    private String description;
    private int accessLevel;
    private int security;
    private int flags;
    private short version;
    private short priority;

    public ServiceDescription() {
    }

    public ServiceDescription(String serviceId, String description, int accessLevel, int security, int flags, short version) {
        this.serviceId = serviceId;
        this.description = description;
        this.accessLevel = accessLevel;
        this.security = security;
        this.flags = flags;
        this.version = version;
    }

    public ServiceDescription(ServiceDescription other) {
        this(other.serviceId, other.description, other.accessLevel, other.security, other.flags, other.version);
        this.priority = other.priority;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
    }

    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public void setPriority(short priority) {
        this.priority = priority;
    }
}
