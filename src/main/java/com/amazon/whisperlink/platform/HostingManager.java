/*
 * Hosts services that apps supply. hostService and hostServiceById wrap a driver object in a
 * Thrift processor inside a LocalService (no service id) or a RegistrarService, start a WPServer
 * for that one service, and record the server under its service id, so stopService,
 * stopAllServices and notifyPlatformNotReady can find it later. Each server gets 10 worker
 * threads, or 101 when the hash of the service id equals one fixed value. Every hosting call first
 * goes through WhisperPlayImpl's checkStarted(). getClientInfo describes the remote caller tied to
 * the current server thread.
 */
package com.amazon.whisperlink.platform;

import com.amazon.whisperlink.annotation.ParameterMarker;
import com.amazon.whisperlink.impl.ServiceEndpointImpl;
import com.amazon.whisperlink.impl.ServiceHandler;
import com.amazon.whisperlink.model.AccessLevel;
import com.amazon.whisperlink.model.CallbackEndpoint;
import com.amazon.whisperlink.model.Device;
import com.amazon.whisperlink.model.ServiceDescription;
import com.amazon.whisperlink.model.registrar.RegistrarClient;
import com.amazon.whisperlink.model.registrar.RegistrarIface;
import com.amazon.whisperlink.processor.GenericProcessor;
import com.amazon.whisperlink.services.CallbackService;
import com.amazon.whisperlink.services.HostedService;
import com.amazon.whisperlink.services.RegisteredService;
import com.amazon.whisperlink.services.WPServer;
import com.amazon.whisperlink.transport.ClientTransport;
import com.amazon.whisperlink.transport.TransportContext;
import com.amazon.whisperlink.util.ClientConnection;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.WhisperLinkUtil;
import com.amazon.whisperplay.ServiceEndpoint;
import com.amazon.whisperplay.ServiceException;
import com.amazon.whisperplay.hosting.ClientInfo;
import com.amazon.whisperplay.hosting.ServiceConfiguration;
import com.amazon.whisperplay.hosting.ServiceHost;
import com.amazon.whisperplay.hosting.ServiceStateListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HostingManager implements ServiceHost {
    private static final String TAG = "HostingManagerImpl";
    /**
     * Worker threads for each server of an ordinary service.
     */
    private static final int THREAD_COUNT = 10;
    /**
     * Compared against the hash of a service id, not against the id itself; a match selects
     * HIGH_THREAD_COUNT.
     */
    private static final String HIGH_PRIORITY_SERVICE_ID = "0d5b0f2070f1e8096b93887e5d6518b2a3b604b51f06c7708c2ef25ca81e9a2a";
    private static final int HIGH_THREAD_COUNT = 101;
    /**
     * Servers keyed by service id; hosting a second service with the same id replaces the map
     * entry, and a service without an id is stored under a null key, which HashMap allows.
     */
    private Map<String, WPServer> services = new HashMap<>();

    /**
     * Holds the shared state for a hosted driver: the processor that sends calls to it, the driver
     * itself as token, its description and an optional state listener. Subclasses set all four
     * fields in their constructors and supply the route device; getAttributes() returns a new
     * ServiceDescription built from the stored one.
     */
    private abstract class BaseService implements HostedService {
        public org.apache.thrift.TProcessor processor;
        public Object token;
        public ServiceDescription description;
        public ServiceStateListener listener;

        private BaseService() {
        }

        @Override
        public final boolean isHosted() {
            return false;
        }

        @Override
        public HostedService.CallOptions getCallOptions(TransportContext target) {
            return HostedService.CallOptions.DEFAULT;
        }

        @Override
        public org.apache.thrift.TProcessor getTransport() {
            return this.processor;
        }

        @Override
        public int getPriority() {
            return 0;
        }

        @Override
        public Object getToken() {
            return this.token;
        }

        @Override
        public ServiceDescription getAttributes() {
            return new ServiceDescription(this.description);
        }

        @Override
        public final String getProperty(String key) {
            return null;
        }

        @Override
        public void onStarted() {
            // The listener is optional; the hosting overloads without one pass null.
            if (this.listener != null) {
                this.listener.onServiceStarted();
            }
        }

        @Override
        public void onStopped() {
            if (this.listener != null) {
                this.listener.onServiceStopped();
            }
        }

        @Override
        public final void onDestroy() {
        }

        public abstract Device getRoute();
    }

    /**
     * Used for services configured without an id. Its final description and its route come from
     * the CallbackEndpoint delivered to onResult(); getRoute() reads the device from that
     * response, which is null until onResult() runs.
     */
    private class LocalService<T> extends BaseService implements CallbackService {
        public CallbackEndpoint response;

        public LocalService(ServiceDescription description, Class<T> driverClass, T driver, ServiceStateListener stateChangeListener) {
            super();
            this.description = description;
            this.processor = new GenericProcessor<>(driverClass, driver, new ServiceHandler());
            this.token = driver;
            this.listener = stateChangeListener;
        }

        @Override
        public void onResult(CallbackEndpoint response) {
            this.response = response;
            this.description = this.response.getServiceEntry().getDescription();
        }

        @Override
        public String getServiceId() {
            return null;
        }

        @Override
        public CallbackEndpoint getResponse() {
            return this.response;
        }

        @Override
        public Device getRoute() {
            return this.response.getDevice();
        }
    }

    /**
     * Used for services that have an id; the route is the local device read at construction. The
     * description constructor takes the description as given, while the id constructor fetches the
     * declared description from the registrar.
     */
    private class RegistrarService<T> extends BaseService implements RegisteredService {
        private Device route;

        public RegistrarService(@ParameterMarker ServiceDescription description, Class<T> driverClass, T driver, ServiceStateListener stateChangeListener) {
            super();
            this.route = WhisperLinkUtil.getLocalDevice(false);
            this.description = description;
            this.processor = new GenericProcessor<>(driverClass, driver, new ServiceHandler());
            this.token = driver;
            this.listener = stateChangeListener;
        }

        public RegistrarService(String serviceId, Class<T> driverClass, T driver, ServiceStateListener stateChangeListener) {
            super();
            this.route = WhisperLinkUtil.getLocalDevice(false);
            this.description = findServiceById(serviceId, this.route);
            if (this.description == null) {
                // An id the registrar does not list fails here, before any processor or server is
                // created.
                throw new IllegalArgumentException(String.format("Could not find service with service id %s", serviceId));
            }
            this.processor = new GenericProcessor<>(driverClass, driver, new ServiceHandler());
            this.token = driver;
            this.listener = stateChangeListener;
        }

        @Override
        public void dispatch(RegistrarClient callback, List<String> hints) throws org.apache.thrift.TException {
            callback.registerService(this.description, hints);
        }

        @Override
        public Device getRoute() {
            return this.route;
        }

        /**
         * Scans the registrar's services for the route device and returns the first one with an
         * equal id. A Thrift error is logged and treated like no match, giving null, and once a
         * connection is opened it is closed on every path.
         */
        private ServiceDescription findServiceById(String serviceId, Device route) {
            ClientConnection<RegistrarClient, RegistrarIface> connection = null;
            try {
                connection = WhisperLinkUtil.getRegistrarConnection();
                Iterator<ServiceDescription> iterator = connection.getClient().getServices(route).iterator();
                while (iterator.hasNext()) {
                    ServiceDescription description = iterator.next();
                    if (description.getServiceId().equals(serviceId)) {
                        return description;
                    }
                }
            } catch (org.apache.thrift.TException e) {
                Log.error(TAG, "Exception when getting registrar connection:", e);
            } finally {
                if (connection != null) {
                    connection.close();
                }
            }
            Log.error(TAG, "Could not find declared service with service id " + serviceId);
            return null;
        }
    }

    /**
     * A null id always gets THREAD_COUNT (10) threads; otherwise the id is hashed, and only a hash
     * equal to HIGH_PRIORITY_SERVICE_ID gets HIGH_THREAD_COUNT (101). Either way the server hosts
     * just this one service and carries its id.
     */
    private WPServer createWpService(HostedService service) {
        List<HostedService> services = Collections.singletonList(service);
        if (service.getAttributes().getServiceId() == null || !HIGH_PRIORITY_SERVICE_ID.equals(WhisperLinkUtil.hash(service.getAttributes().getServiceId()))) {
            return new WPServer(new WPServer.Builder(services).setThreadCount(THREAD_COUNT).setServiceId(service.getAttributes().getServiceId()));
        }
        Log.info(TAG, "Creating service with 101 threads.");
        return new WPServer(new WPServer.Builder(services).setThreadCount(HIGH_THREAD_COUNT).setServiceId(service.getAttributes().getServiceId()));
    }

    /**
     * The server goes into services only after it starts, so a failed start leaves no entry and
     * returns null instead of throwing. The endpoint pairs the service's route device with a fresh
     * copy of its description.
     */
    private ServiceEndpoint startHostedService(BaseService service) {
        WPServer wpService = createWpService(service);
        if (startServer(wpService)) {
            String serviceId = service.getAttributes().getServiceId();
            this.services.put(serviceId, wpService);
            Log.info(TAG, "starting service id: " + serviceId);
            ServiceEndpointImpl.Builder builder = new ServiceEndpointImpl.Builder();
            builder.setDevice(service.getRoute());
            builder.setDescription(service.getAttributes());
            return builder.build();
        }
        Log.info(TAG, "unable to start service id: " + service.getAttributes().getServiceId());
        return null;
    }

    /**
     * Turns a Thrift failure on start into false; other exceptions propagate to the caller.
     */
    private boolean startServer(WPServer service) {
        try {
            service.start();
            return true;
        } catch (org.apache.thrift.TException e) {
            Log.error(TAG, "Couldn't start WPServer", e);
            return false;
        }
    }

    @Override
    public <T> ServiceEndpoint hostService(ServiceConfiguration serviceConfig, Class<T> driverClass, T driver) throws ServiceException {
        return hostService(serviceConfig, driverClass, driver, null);
    }

    @Override
    public <T> ServiceEndpoint hostService(ServiceConfiguration serviceConfig, Class<T> driverClass, T driver, ServiceStateListener stateChangeListener) throws ServiceException {
        WhisperPlayImpl.getInstance().checkStarted();
        ServiceDescription attributes = new ServiceDescription();
        String serviceId = serviceConfig.getServiceId();
        attributes.setServiceId(serviceId);
        attributes.setAccessLevel((serviceConfig.isRestricted() ? AccessLevel.RESTRICTED : AccessLevel.OPEN).getValue());
        String description = serviceConfig.getDescription();
        if (description != null) {
            attributes.setDescription(description);
        }
        Short priority = serviceConfig.getPriority();
        if (priority != null) {
            attributes.setPriority(priority);
        }
        attributes.setSecurity(serviceConfig.getSecurity().getValue());
        return startHostedService(serviceId == null ? new LocalService<>(attributes, driverClass, driver, stateChangeListener) : new RegistrarService<>(attributes, driverClass, driver, stateChangeListener));
    }

    @Override
    public <T> ServiceEndpoint hostServiceById(String serviceId, Class<T> driverClass, T driver) throws ServiceException {
        return hostServiceById(serviceId, driverClass, driver, null);
    }

    @Override
    public <T> ServiceEndpoint hostServiceById(String serviceId, Class<T> driverClass, T driver, ServiceStateListener stateChangeListener) throws ServiceException {
        WhisperPlayImpl.getInstance().checkStarted();
        return startHostedService(new RegistrarService(serviceId, driverClass, driver, stateChangeListener));
    }

    public void stopAllServices() {
        // Each started server is stopped through stopService, then the whole map is cleared, so no
        // id can be looked up afterwards.
        for (Map.Entry<String, WPServer> entry : this.services.entrySet()) {
            if (entry.getValue().isStarted()) {
                stopService(entry.getKey());
            }
        }
        this.services.clear();
    }

    @Override
    public void stopService(ServiceEndpoint endpoint) {
        // Delegates using the endpoint's service id; a null endpoint only logs a warning.
        if (endpoint != null) {
            stopService(endpoint.getServiceId());
        } else {
            Log.warning(TAG, "tried to stop a null callbackEndpoint");
        }
    }

    @Override
    public void stopService(String serviceId) {
        WPServer service = this.services.get(serviceId);
        if (service != null) {
            service.stop();
        } else {
            Log.warning(TAG, "tried to stop service id " + serviceId + " but couldn't find a matching service!");
        }
    }

    @Override
    public ClientInfo getClientInfo() {
        // The client is looked up by the current thread, so this suits calls made while a request
        // is being handled; when no client is found it logs and returns null.
        ClientTransport client = (ClientTransport) WPServer.getClientForThread(Thread.currentThread());
        if (client != null) {
            ClientInfoImpl clientInfo = new ClientInfoImpl();
            clientInfo.setUuid(client.getSourceDeviceId());
            clientInfo.setAppId(client.getSourceAppId());
            clientInfo.setWpConnectionId(client.getRemoteAddress());
            String channelName = client.getChannel();
            // The inet channel is reported as LOCAL_NETWORK; any other channel name, cloud
            // included, is passed on unchanged.
            if (channelName.equals("inet")) {
                channelName = "LOCAL_NETWORK";
            } else if (channelName.equals("cloud")) {
                channelName = "cloud";
            }
            clientInfo.setChannelId(channelName);
            return clientInfo;
        }
        Log.error(TAG, "getClientInfo(): Client is null");
        return null;
    }

    /**
     * Calls shutdown() rather than stop() on each started server and then clears the map, so a
     * service must be hosted again before it can be found by id.
     */
    void notifyPlatformNotReady() {
        Log.debug(TAG, "onPlatformNotReady");
        for (WPServer service : this.services.values()) {
            if (service.isStarted()) {
                service.shutdown();
            }
        }
        this.services.clear();
    }
}
