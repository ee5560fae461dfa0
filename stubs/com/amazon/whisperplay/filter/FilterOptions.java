// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the options a converted filter carries.
package com.amazon.whisperplay.filter;

import com.amazon.whisperplay.discovery.FilterAttribute;

import java.util.Arrays;
import java.util.Map;

public class FilterOptions {
    private final Map<String, String> filter;

    public FilterOptions(Map<String, String> filter) {
        this.filter = filter;
    }

    public boolean isOneShot() {
        return Boolean.parseBoolean(filter.get(FilterAttribute.ONE_SHOT.getName()));
    }

    // A service matches when the filter names no service id or names its id.
    public boolean matches(String serviceId) {
        String ids = filter.get(FilterAttribute.SERVICE_ID.getName());
        return ids == null || Arrays.asList(ids.split(",")).contains(serviceId);
    }
}
