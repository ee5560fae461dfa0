// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): services wanted: a service id, searched continuously or once.
package com.amazon.whisperplay.discovery;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class DiscoveryFilter {
    private final Map<FilterAttribute, Iterable> attributes = new EnumMap<>(FilterAttribute.class);

    public DiscoveryFilter(String serviceId) {
        this(serviceId, false);
    }

    public DiscoveryFilter(String serviceId, boolean oneShot) {
        attributes.put(FilterAttribute.SERVICE_ID, Collections.singletonList(serviceId));
        if (oneShot) {
            attributes.put(FilterAttribute.ONE_SHOT, Collections.singletonList(true));
        }
    }

    public Map<FilterAttribute, Iterable> getAttributes() {
        return attributes;
    }
}
