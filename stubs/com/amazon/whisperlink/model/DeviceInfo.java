// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): what a device is.
package com.amazon.whisperlink.model;

public class DeviceInfo {
    public final String deviceType;
    public final String osType;
    public final String manufacturer;
    public final String model;
    public final String osVersion;
    public final String osBuild;
    public DeviceProperties properties;

    public DeviceInfo(String deviceType, String osType, String manufacturer, String model, String osVersion, String osBuild) {
        this.deviceType = deviceType;
        this.osType = osType;
        this.manufacturer = manufacturer;
        this.model = model;
        this.osVersion = osVersion;
        this.osBuild = osBuild;
    }

    public void setProperties(DeviceProperties properties) {
        this.properties = properties;
    }
}
