// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a device and its routes.
package com.amazon.whisperlink.model;

import java.util.HashMap;
import java.util.Map;

public class Device {
    public String friendlyName;
    public String uuid;
    public int deviceType;
    private Map<String, Route> routes;
    private DeviceInfo deviceInfo;

    public Device(String friendlyName, String uuid, int deviceType) {
        this.friendlyName = friendlyName;
        this.uuid = uuid;
        this.deviceType = deviceType;
    }

    public Device(Device other) {
        this(other.friendlyName, other.uuid, other.deviceType);
        this.routes = other.routes == null ? null : new HashMap<>(other.routes);
        this.deviceInfo = other.deviceInfo;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getUuid() {
        return uuid;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public Map<String, Route> getRoutes() {
        return routes;
    }

    public void setRoutes(Map<String, Route> routes) {
        this.routes = routes;
    }

    public void putRoute(String channel, Route route) {
        if (routes == null) {
            routes = new HashMap<>();
        }
        routes.put(channel, route);
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
