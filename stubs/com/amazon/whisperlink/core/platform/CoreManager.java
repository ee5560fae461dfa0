// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the core's managers; its service manager keeps the services the app declares.
package com.amazon.whisperlink.core.platform;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CoreManager {
    private static final CoreManager INSTANCE = new CoreManager();
    private final ServiceManager serviceManager = new ServiceManager();

    public static class ServiceManager {
        private final List<Object> services = new CopyOnWriteArrayList<>();

        public void addServices(Collection<?> declared, Collection<?> dial) {
            services.addAll(declared);
            services.addAll(dial);
        }
    }

    public static CoreManager getInstance() {
        return INSTANCE;
    }

    public ServiceManager getServiceManager() {
        return serviceManager;
    }
}
