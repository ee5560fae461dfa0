// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the discovery API.
package com.amazon.whisperplay.discovery;

import com.amazon.whisperplay.NotReadyException;
import com.amazon.whisperplay.ServiceEndpoint;

import java.util.List;

public interface DiscoveryService extends DiscoveryController {
    interface DiscoveryListener {
        void servicesUpdated(List<ServiceEndpoint> services);

        void refreshComplete();
    }

    void addDiscoveryListener(DiscoveryListener listener, DiscoveryFilter filter) throws NotReadyException;

    void removeDiscoveryListener(DiscoveryListener listener);

    void refresh(DiscoveryListener listener) throws NotReadyException;

    List<DiscoveredDevice> getDevices();

    List<ServiceEndpoint> subtractServices(List<ServiceEndpoint> currentServices, List<ServiceEndpoint> oldServices);

    List<ServiceEndpoint> removeServices(List<ServiceEndpoint> currentServices, List<ServiceEndpoint> oldServices);

    List<ServiceEndpoint> filterChanged(List<ServiceEndpoint> currentServices, List<ServiceEndpoint> oldServices, String... ignoreFields);
}
