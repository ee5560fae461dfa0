// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the core's managers; its service manager hands the services the app declares to the registrar.
package com.amazon.whisperlink.core.platform;

import com.amazon.whisperlink.model.ServiceDescription;
import com.amazon.whisperlink.service.Registrar;

import java.util.Collection;

public final class CoreManager {
    private static final CoreManager INSTANCE = new CoreManager();
    private final ServiceManager serviceManager = new ServiceManager();

    public static class ServiceManager {
        public void addServices(Collection<ServiceDescription> declared, Collection<ServiceDescription> dial) {
            declared.forEach(Registrar::declare);
            dial.forEach(Registrar::declare);
        }
    }

    public static CoreManager getInstance() {
        return INSTANCE;
    }

    public ServiceManager getServiceManager() {
        return serviceManager;
    }
}
