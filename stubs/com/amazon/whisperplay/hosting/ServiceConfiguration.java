// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): how a service is to be hosted: open, with no extra security, priority or description.
package com.amazon.whisperplay.hosting;

public class ServiceConfiguration {
    public enum Security {
        NONE(0);

        private final int value;

        Security(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final String serviceId;

    public ServiceConfiguration(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public boolean isRestricted() {
        return false;
    }

    public String getDescription() {
        return null;
    }

    public Short getPriority() {
        return null;
    }

    public Security getSecurity() {
        return Security.NONE;
    }
}
