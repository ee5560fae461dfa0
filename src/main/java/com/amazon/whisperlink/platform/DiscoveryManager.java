/*
 * Connects application discovery requests to the WhisperLink registrar and turns the registrar's
 * service records into endpoints for listeners. Adding a listener converts its filter into a
 * string map, stores it per listener and registers it with the registrar on a worker thread,
 * tagged with the callback handler's key. Registrar results come back keyed by that filter map:
 * onServicesUpdated and completeRefreshesFor match them to every listener whose stored map is
 * equal. One-shot filters are tracked in pendingRefreshes and refreshStates until their refresh
 * completes, while continuous filters carry only a state. onPlatformReady must build and start the
 * callback server before events can arrive; onPlatformNotReady pauses it and drops local state;
 * shutdown also removes each filter at the registrar and stops the server.
 */
package com.amazon.whisperlink.platform;

import com.amazon.whisperlink.security.service.AuthDaemonInternal;
import com.amazon.whisperlink.model.Device;
import com.amazon.whisperlink.util.DeviceTypeUtil;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.WhisperLinkUtil;
import com.amazon.whisperplay.NotReadyException;
import com.amazon.whisperplay.discovery.FilterAttribute;
import com.amazon.whisperplay.filter.FilterOptions;

import lombok.SneakyThrows;

import org.apache.thrift.TException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.annotation.concurrent.GuardedBy;

/**
 * Handles incoming discovery requests from applications to WhisperLink.
 */
public class DiscoveryManager implements com.amazon.whisperplay.discovery.DiscoveryService {
    /**
     * Also passed as the name argument when the callback server is created.
     */
    private static final String LOG_TAG = "DiscoveryManagerImpl";

    /**
     * Passed as the last argument of createCallbackServer; that method gives the number its unit.
     */
    private static final int REGISTRAR_TIMEOUT = 10;

    /**
     * Null until startCallbackHandler runs; each call to that method assigns a newly created
     * server here.
     */
    private com.amazon.whisperlink.services.CallbackServer callbackServer;
    /**
     * Created once and kept; its key is sent with every add, remove and refresh filter call to the
     * registrar.
     */
    private ServiceDiscoveryCallback callbackHandler;

    /**
     * Static, so all instances share it; getRegistrarConnection opens each registrar connection
     * from this description.
     */
    private static com.amazon.whisperlink.model.ServiceDescription registrarEndpoint = new com.amazon.whisperlink.model.ServiceDescription(
            "amzn.endpoint",
            null, 3, 0, 0,
            (short) 1);

    /**
     * Cached after the first lookup that finds the service; a lookup that finds nothing leaves it
     * null, so the next connection attempt queries the registrar again.
     */
    private com.amazon.whisperlink.model.ServiceDescription authDaemonDescriptor = null;

    /**
     * One converted filter per listener, and several listeners may hold equal maps. Changes that
     * go along with registrar calls happen inside synchronized blocks on this map, while plain
     * reads rely on the concurrent map itself.
     */
    private ConcurrentMap<com.amazon.whisperplay.discovery.DiscoveryService.DiscoveryListener, Map<String, String>> filtersByListener =
            new ConcurrentHashMap<com.amazon.whisperplay.discovery.DiscoveryService.DiscoveryListener, Map<String, String>>();

    /**
     * One-shot refreshes waiting for completeRefreshesFor, paired with the filter they were issued
     * for. This list and refreshStates are always changed together while holding the lock on this
     * list.
     */
    @GuardedBy("refreshList")
    private List<ListenerFilter> pendingRefreshes = new ArrayList<DiscoveryManager.ListenerFilter>();

    /**
     * A listener with no entry has no refresh in progress, which shouldRefresh treats as
     * refreshable.
     */
    @GuardedBy("refreshList")
    private ConcurrentMap<com.amazon.whisperplay.discovery.DiscoveryService.DiscoveryListener, RefreshState> refreshStates = new ConcurrentHashMap<com.amazon.whisperplay.discovery.DiscoveryService.DiscoveryListener, DiscoveryManager.RefreshState>();

    private final WhisperPlayImpl platform;

    /**
     * Create a new Discovery manager.
     *
     * @param platform The WhisperPlayImpl used
     */
    DiscoveryManager(WhisperPlayImpl platform) {
        // No connection or server is set up here; that happens in onPlatformReady.
        this.platform = platform;
    }

    @Override
    // Documentation inherited from DiscoveryService
    public List<com.amazon.whisperplay.ServiceEndpoint> subtractServices(List<com.amazon.whisperplay.ServiceEndpoint> currentServices,
                                                     List<com.amazon.whisperplay.ServiceEndpoint> oldServices) {
        return ServiceListUtils.subtractServices(currentServices, oldServices);
    }

    /**
     * Apply discovery filter attributes to a service
     */
    private com.amazon.whisperlink.impl.builder.ServiceDescriptionBuilder applyFilterAttributes(@com.amazon.whisperlink.annotation.NotNull
                                                                         com.amazon.whisperlink.impl.builder.ServiceDescriptionBuilder service, Map<String, String> attr) {
        // toService passes null, meaning there are no extra attributes.
        if (attr == null) {
            return service;
        }
        // Entries with a null or empty key, or with a null value, are skipped; the rest are set on
        // the builder as given.
        for (String key : attr.keySet()) {
            if (key == null || key.isEmpty()) {
                continue;
            }
            String value = attr.get(key);
            if (value != null) {
                service.setAttribute(key, value);
            }
        }
        return service;
    }

    /**
     * Map a Whisperlink service to a service description
     */
    private com.amazon.whisperplay.ServiceEndpoint toService(com.amazon.whisperlink.service.ServiceRecord svc) {
        return toServiceWithExtras(svc, null);
    }

    /**
     * Map a Whisperlink service to a service description, with additional attributes
     */
    private com.amazon.whisperplay.ServiceEndpoint toServiceWithExtras(com.amazon.whisperlink.service.ServiceRecord svc, Map<String, String> attr) {
        com.amazon.whisperlink.impl.builder.ServiceDescriptionBuilder desc = new com.amazon.whisperlink.impl.builder.ServiceDescriptionBuilder();
        desc.setDevice(svc.getDevice());
        desc.setDescription(svc.getDescription());
        // The channel list is used without a null check, so every record must carry one.
        List<String> channels = svc.getChannelIds();
        desc.setListAttribute("DISCOVERED_CHANNEL_IDS", channels);
        // IPv4Address is added only when both the record's channels and the device's routes
        // contain "inet"; for example, channels [inet, cloud] plus an inet route set it, and
        // channels [cloud] never do.
        if (channels.contains("inet")) {
            Map<String, com.amazon.whisperlink.model.Route> routes = svc.getDevice().getRoutes();
            if (routes.containsKey("inet")) {
                desc.setAttribute("IPv4Address", routes.get("inet").getIpv4());
            }
        }
        // Extras are applied after the built-in attributes.
        applyFilterAttributes(desc, attr);
        return desc.build();
    }

    /**
     * Map a List of Whisperlink services to service descriptions
     */
    private List<com.amazon.whisperplay.ServiceEndpoint> toServices(@com.amazon.whisperlink.annotation.NotNull List<com.amazon.whisperlink.service.ServiceRecord> svcs) {
        // Output keeps the input order, but records can be dropped: those needing a certificate
        // that has no key data, or whose auth daemon call fails.
        List<com.amazon.whisperplay.ServiceEndpoint> services = new ArrayList<com.amazon.whisperplay.ServiceEndpoint>();
        for (com.amazon.whisperlink.service.ServiceRecord svc : svcs) {
            // services that need a certificate are only kept if the remote
            // device has key data in the auth daemon
            if (WhisperLinkUtil.requiresCertificate(svc.getDescription())) {
                com.amazon.whisperlink.util.Connection<AuthDaemonInternal.Iface, AuthDaemonInternal.Client> client = null;
                try {
                    // Opens a new auth daemon connection for each record that needs a certificate;
                    // the first one may also query the registrar for the daemon's descriptor.
                    client = getAuthDaemonConnection();
                    AuthDaemonInternal.Iface iface = client.connect();
                    // Empty key data for the remote device's UUID means the service is logged and
                    // left out of the result.
                    if (iface.getKeyDataFor(svc.getDevice().getUuid()).isEmpty()) {
                        // TODO now is the time to provide the app with an error
                        // message
                        Log.warning(LOG_TAG, String.format("Ignoring service %s hosted on %s because no certificate",
                                svc.getDescription().getServiceId(), WhisperLinkUtil.printDevice(svc.getDevice())));
                    } else {
                        com.amazon.whisperplay.ServiceEndpoint svcDesc;
                        // Devices that already carry device info need no more daemon calls;
                        // otherwise the serial number and device type are fetched and added as
                        // extra attributes.
                        if (WhisperLinkUtil.getDeviceInfo(svc.getDevice()) != null) {
                            svcDesc = toService(svc);
                        } else {
                            // fetch the serial number of the remote device
                            Map<String, String> attributes = new HashMap<String, String>();
                            String serial = iface.getDeviceSerialNumberFor(svc.getDevice().getUuid());
                            attributes.put("tcommDeviceSerial", serial);

                            // fetch the device type of the remote device
                            String deviceType = iface.getDeviceTypeFor(svc.getDevice().getUuid());
                            attributes.put("deviceAmazonType", deviceType);

                            svcDesc = toServiceWithExtras(svc, attributes);
                        }
                        services.add(svcDesc);
                    }

                } catch (TException e) {
                    Log.error(LOG_TAG, "Failure when communicating with AuthDaemonInternal service in core", e);
                } finally {
                    // Runs on every path, including after a failed lookup, once a connection
                    // object exists.
                    if (client != null) client.close();
                }
            } else {
                services.add(toService(svc));
            }
        }
        return services;
    }

    /**
     * Convert a discovery filter to a Whisperlink filter
     */
    private Map<String, String> convertFilter(@com.amazon.whisperlink.annotation.NotNull com.amazon.whisperplay.discovery.DiscoveryFilter filter) {
        // Each attribute becomes name to string value through FilterAttribute.toValue. This map is
        // the key that listener matching compares by equality, so two filters with the same
        // attributes give equal maps.
        Map<String, String> result = new HashMap<String, String>();
        for (Map.Entry<FilterAttribute, Iterable> entry : filter.getAttributes().entrySet()) {
            result.put(entry.getKey().getName(), entry.getKey().toValue(entry.getValue()));
        }
        Log.debug(LOG_TAG, String.format("getConvertedFilter returning: %s", result));
        return result;
    }

    /**
     * Notify listeners of the new services
     */
    private void deliverServices(@com.amazon.whisperlink.annotation.NotNull com.amazon.whisperplay.discovery.DiscoveryService.DiscoveryListener listener,
                                 @com.amazon.whisperlink.annotation.NotNull List<com.amazon.whisperplay.ServiceEndpoint> services) {
        // Runs on the caller's thread; an exception from the listener leaves onServicesUpdated and
        // skips the listeners after it.
        listener.servicesUpdated(services);
    }

    /**
     * Add or remove a discovery filter at the registrar, asynchronously.
     */
    private void updateServiceFilter(final Map<String, String> filter, final boolean add) {

        // A null filter arrives when removeDiscoveryListener is called for a listener that has no
        // stored filter.
        if (filter == null) {
            return;
        }

        // The caller has already changed filtersByListener by the time this runs; a TException
        // here is only logged and is not reported back.
        ThreadUtils.runInWorker("DiscoveryManagerImpl_svcFilt", new Runnable() {
            public void run() {
                Log.debug(LOG_TAG, String.format("addOrRemoveServiceFilterAsync: %s", filter));

                com.amazon.whisperlink.util.Connection<com.amazon.whisperlink.service.Endpoint.Iface, com.amazon.whisperlink.service.Endpoint.Client> registrar = null;
                try {
                    registrar = getRegistrarConnection();
                    String log = null;
                    if (add) {
                        // Uses the callback handler created in startCallbackHandler, so
                        // onPlatformReady must have built it first.
                        registrar.getClient().addServiceFilter(filter, callbackHandler.getKey()); // callback == callback key
                        log = String.format("added service filter for %s, callback: %s", filter, callbackHandler
                                .getKey());
                    } else {
                        registrar.getClient().removeServiceFilter(filter, callbackHandler.getKey());
                        log = String.format("removed service filter for %s, callback: %s", filter, callbackHandler
                                .getKey());
                    }
                    Log.debug(LOG_TAG, log);
                } catch (TException e) {
                    Log.error(LOG_TAG, "Exception when adding service filter:", e);
                } finally {

                    // Closes the registrar connection on success and on failure.
                    if (registrar != null) registrar.close();
                }
            }
        });
    }

    /**
     * Determine the refresh state of the filter.
     */
    private RefreshState determineRefreshState(Map<String, String> filter) {
        // A one-shot filter starts as REFRESH_STARTED because addDiscoveryListener queues it as a
        // pending refresh that completeRefreshesFor later ends; any other filter is
        // REFRESH_CONTINUOUSLY and is never queued.
        return new FilterOptions(filter).isOneShot() ? RefreshState.REFRESH_STARTED
                : RefreshState.REFRESH_CONTINUOUSLY;
    }

    /**
     * find all the discovery listeners that have such filter.
     */
    private List<com.amazon.whisperplay.discovery.DiscoveryService.DiscoveryListener> findListenersByFilter(Map<String, String> filter) {

        // Scans every listener and compares whole maps, so two listeners whose filters convert to
        // equal maps are both returned; the result is empty, never null, when none match.
        List<com.amazon.whisperplay.discovery.DiscoveryService.DiscoveryListener> result = new ArrayList<com.amazon.whisperplay.discovery.DiscoveryService.DiscoveryListener>();

        for (Map.Entry<com.amazon.whisperplay.discovery.DiscoveryService.DiscoveryListener, Map<String, String>> entry : filtersByListener.entrySet()) {

            if (entry.getValue().equals(filter)) {
                result.add(entry.getKey());
            }

        }
        Log.debug(LOG_TAG, String.format("reverseLookUp returning: %s", result));
        return result;

    }

    /**
     * Check if we should refresh the listener.
     *
     * @param listener The listener to check
     * @return true if a refresh is needed
     */
    private boolean shouldRefresh(com.amazon.whisperplay.discovery.DiscoveryService.DiscoveryListener listener) {
        // The state is read under the lock, but the decision below is made after releasing it.
        RefreshState state;
        synchronized (pendingRefreshes) {
            state = refreshStates.get(listener);
        }
        if (RefreshState.REFRESH_STARTED == state) {
            Log.warning(LOG_TAG, String.format("Refresh is ongoing, skipping refresh",
                    listener));
            return false;
        }
        if (RefreshState.REFRESH_CONTINUOUSLY == state) {
            Log.debug(LOG_TAG, String.format(
                    "This is an ongoing filter, skipping refresh",
                    listener));
            return false;
        }
        // Reached with no state or with REFRESH_COMPLETE; for example, a one-shot listener whose
        // refresh has finished can refresh again, while a continuous listener never does.
        return true;
    }

    /**
     * listen for service discovery events.
     */
    private synchronized void startCallbackHandler() {
        // Only the server is rebuilt on each call; the handler and its key stay the same.
        if (callbackHandler == null) {
            callbackHandler = new ServiceDiscoveryCallback(this);
        }

        callbackServer = WhisperLinkUtil
                .createCallbackServer(LOG_TAG,
                        new com.amazon.whisperlink.services.CallbackHandler[]{callbackHandler},
                        REGISTRAR_TIMEOUT);
    }

    /**
     * Opens a persistent connection to the Registrar so it can push events to
     * this client. Service discovery events will be delivered to the
     * CallbackHandler instance.
     */
    private synchronized void startRegistrarCallback() {
        // Requires startCallbackHandler to have run first; callbackServer is null until then. A
        // start failure is only logged, so discovery events will not arrive.
        if (!callbackServer.isRunning()) {
            // A server that is already running is left as it is.
            try {
                callbackServer.start();
            } catch (TException e) {
                Log.error(LOG_TAG, "exception when starting registrar callback",
                        e);
            }
        }
    }

    /**
     * Closes the persistent connection to the Registrar and prevent events
     * from being delivered to the CallbackHandler instance.
     */
    private synchronized void stopRegistrarCallback() {
        // Shutdown can run before onPlatformReady ever created a server.
        if (callbackServer != null) {
            callbackServer.stop();
        }
    }

    /**
     * Remove all the filters and their corresponding listeners during shutdown.
     */
    private void removeAllFilters() {

        // Refresh bookkeeping is cleared before any registrar call, so it is gone even if those
        // calls fail.
        synchronized (pendingRefreshes) {
            refreshStates.clear();
            pendingRefreshes.clear();
        }

        synchronized (filtersByListener) {
            // With no filters registered, no registrar connection is opened.
            if (filtersByListener.isEmpty()) {
                return;
            }
            com.amazon.whisperlink.util.Connection<com.amazon.whisperlink.service.Endpoint.Iface, com.amazon.whisperlink.service.Endpoint.Client> registrar = null;

            try {
                // One connection serves every removal; a failure for one filter is logged and the
                // loop goes on, while a failure to connect skips all removals.
                registrar = getRegistrarConnection();
                for (com.amazon.whisperplay.discovery.DiscoveryService.DiscoveryListener listener : filtersByListener.keySet()) {
                    try {
                        // Each listener's own map is sent, so equal maps held by several listeners
                        // are each removed once per listener.
                        registrar.getClient().removeServiceFilter(filtersByListener.get(listener),
                                callbackHandler.getKey());
                        Log.debug(LOG_TAG, String.format(
                                "removeAllDiscoveryListeners: removed listener %s, callback:%s",
                                listener, callbackHandler.getKey()));
                    } catch (TException e) {
                        Log.error(LOG_TAG, "Exception when removing service filter:", e);
                    }
                }

            } catch (TException e) {
                Log.error(LOG_TAG, "Exception when getting registrar connection:", e);
            } finally {
                if (registrar != null) registrar.close();
            }
            // we need to clear the filter map regardless of success
            filtersByListener.clear();
        }
    }

    /**
     * Simple value class to pair filters and listeners when adding pending
     * refreshes. Refreshes are completed asynchronously, so we track the filter
     * associate with a pending refresh until we receive refresh callback from
     * the registrar.
     */
    private static class ListenerFilter {
        Map<String, String> filter;
        com.amazon.whisperplay.discovery.DiscoveryService.DiscoveryListener listener;

        public ListenerFilter(Map<String, String> filter, com.amazon.whisperplay.discovery.DiscoveryService.DiscoveryListener listener) {
            this.filter = filter;
            this.listener = listener;
        }
    }

    /**
     * REFRESH_STARTED marks a one-shot refresh in progress, REFRESH_COMPLETE a finished one whose
     * listener no longer gets service updates, and REFRESH_CONTINUOUSLY a continuous filter for
     * which refresh calls are skipped.
     */
    enum RefreshState {
        REFRESH_STARTED, REFRESH_COMPLETE, REFRESH_CONTINUOUSLY;
    }

    /**
     * Find descriptor for AuthDaemonInternal service from Registrar
     */
    private com.amazon.whisperlink.model.ServiceDescription findAuthDaemonDescriptor() throws TException {
        // Uses its own registrar connection, separate from the endpoint connection used for
        // filters.
        com.amazon.whisperlink.util.Connection<com.amazon.whisperlink.service.Registrar.Iface, com.amazon.whisperlink.service.Registrar.Client> client = null;
        try {
            client = WhisperLinkUtil.connectToRegistrar();
            // Get service descriptor from the registrar
            List<com.amazon.whisperlink.model.ServiceDescription> descriptions = client.getClient()
                    .getServices(WhisperLinkUtil.getLocalDevice(false));
            // Returns the first local service whose id is "amzn.auth.in", or null when the list is
            // null or holds no such service.
            if (descriptions != null) {
                for (com.amazon.whisperlink.model.ServiceDescription description : descriptions) {
                    if ("amzn.auth.in".equals(description.getServiceId())) {
                        return description;
                    }
                }
            }
        } catch (TException ex) {
            // Rewraps the failure with a clearer message; the finally block still closes the
            // connection.
            throw new TException(
                    "Failed to connect to registrar to get AuthDaemonInternal description.",
                    ex);
        } finally {
            if (client != null) client.close();
        }
        return null;

    }

    /**
     * Connect to the AuthDaemonInternal service in Core.
     *
     * @return Connection to AuthDaemonInternal service
     */
    @SneakyThrows
    com.amazon.whisperlink.util.Connection<AuthDaemonInternal.Iface, AuthDaemonInternal.Client> getAuthDaemonConnection() {
        if (authDaemonDescriptor == null) {
            authDaemonDescriptor = findAuthDaemonDescriptor();
        }

        if (authDaemonDescriptor == null) {
            throw new TException(
                    "Unable to get AuthDaemonInternal description from registrar.");
        }

        // Returned unconnected: callers call connect() themselves and close() when done.
        return new com.amazon.whisperlink.util.Connection<AuthDaemonInternal.Iface, AuthDaemonInternal.Client>(
                WhisperLinkUtil.getLocalDevice(false), authDaemonDescriptor,
                new AuthDaemonInternal.Client.Factory());
    }

    /**
     * Connect to the registrar. The caller must call close() when
     * communications are finished.
     *
     * @return the client to communicate with the registar
     * @throws TException If a transport exception occurs
     */
    com.amazon.whisperlink.util.Connection<com.amazon.whisperlink.service.Endpoint.Iface, com.amazon.whisperlink.service.Endpoint.Client> getRegistrarConnection() throws TException {
        // Unlike the auth daemon connection, this one is connected before it is returned; the
        // caller must close it.
        com.amazon.whisperlink.util.Connection<com.amazon.whisperlink.service.Endpoint.Iface, com.amazon.whisperlink.service.Endpoint.Client> regPoint =
                new com.amazon.whisperlink.util.Connection<com.amazon.whisperlink.service.Endpoint.Iface, com.amazon.whisperlink.service.Endpoint.Client>(registrarEndpoint, new com.amazon.whisperlink.service.Endpoint.Client.Factory());
        regPoint.connect();
        return regPoint;
    }

    synchronized void onPlatformReady() {
        Log.debug(LOG_TAG, "onPlatformReady");
        // If the platform is already started, it is only told that discovery is ready; otherwise
        // the callback server is built and then started, an order startRegistrarCallback depends
        // on.
        boolean wasReady = platform.isStarted();
        if (wasReady) {
            Log.debug(LOG_TAG, "onPlatformReady: wp was ready");
            platform.handleServiceDiscoveryReady();
        } else {
            Log.debug(LOG_TAG, "onPlatformReady: create and start up callback handler");

            startCallbackHandler();
            startRegistrarCallback();
        }
    }

    @Override
    // Documentation inherited from DiscoveryService
    public void removeDiscoveryListener(@com.amazon.whisperlink.annotation.NotNull final com.amazon.whisperplay.discovery.DiscoveryService.DiscoveryListener listener) {
        // Checked at run time as well, despite the annotation.
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null.");
        }

        // remove pending refresh requests.
        synchronized (pendingRefreshes) {
            // Listeners are matched by reference, so only this exact object's pending refreshes
            // are dropped.
            pendingRefreshes.removeIf(pending -> pending.listener == listener);
            refreshStates.remove(listener);
        }
        try {
            synchronized (filtersByListener) {
                // Returns null for a listener that was never added, and updateServiceFilter then
                // does nothing.
                Map<String, String> filter = filtersByListener.remove(listener);

                Log.debug(LOG_TAG,
                        String.format("removed listener %s for %s",
                                listener, filter));
                // Removal at the registrar happens later on a worker thread; the local entry is
                // already gone.
                updateServiceFilter(filter, false);
            }


        } catch (Exception e) {
            Log.error(LOG_TAG, "Error removing discovery listener", e);
        }

    }

    @Override
    // Documentation inherited from DiscoveryService
    public void addDiscoveryListener(@com.amazon.whisperlink.annotation.NotNull final com.amazon.whisperplay.discovery.DiscoveryService.DiscoveryListener listener,
                               @com.amazon.whisperlink.annotation.NotNull final com.amazon.whisperplay.discovery.DiscoveryFilter filter) throws NotReadyException {

        // Platform state is checked before the arguments are validated.
        platform.checkStarted();
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null.");
        }
        if (filter == null) {
            throw new IllegalArgumentException("filter cannot be null.");
        }

        // Each listener object may hold only one filter at a time.
        if (filtersByListener.containsKey(listener)) {
            throw new IllegalArgumentException("Listener is already added.");
        }
        final Map<String, String> f = convertFilter(filter);

        RefreshState state = determineRefreshState(f);

        // A one-shot filter is queued as a pending refresh right away; a continuous one gets only
        // its state.
        synchronized (pendingRefreshes) {
            refreshStates.put(listener, state);
            if (RefreshState.REFRESH_CONTINUOUSLY != state) {
                pendingRefreshes.add(new ListenerFilter(f, listener));
            }
        }
        synchronized (filtersByListener) {
            // Stored before registration is sent, so results for this filter can be matched to the
            // listener once they arrive.
            filtersByListener.putIfAbsent(listener, f);

            Log.debug(LOG_TAG, String.format("added listener %s for %s", listener, f));
            updateServiceFilter(f, true);
        }

    }

    /**
     * Completes ongoing refreshes
     */
    protected void completeRefreshesFor(Map<String, String> filter) {
        // Listeners are collected under the lock and notified after it is released, so
        // refreshComplete code runs outside the lock.
        List<com.amazon.whisperplay.discovery.DiscoveryService.DiscoveryListener> completed = new ArrayList<com.amazon.whisperplay.discovery.DiscoveryService.DiscoveryListener>();
        synchronized (pendingRefreshes) {
            Iterator<ListenerFilter> completeIt = pendingRefreshes.iterator();
            while (completeIt.hasNext()) {
                ListenerFilter completedFilter = completeIt.next();
                // Pending refreshes of other filters stay pending.
                if (!completedFilter.filter.equals(filter)) {
                    continue;
                }
                // Only REFRESH_STARTED becomes REFRESH_COMPLETE; a listener in another state keeps
                // it, but its entry is still removed and it is still notified.
                if (RefreshState.REFRESH_STARTED == refreshStates
                        .get(completedFilter.listener)) {
                    refreshStates.put(completedFilter.listener,
                            RefreshState.REFRESH_COMPLETE);
                    // mark the listener refresh complete
                }
                completed.add(completedFilter.listener);
                // Every pending entry with an equal filter is completed in this one pass,
                // whichever listener owns it.
                completeIt.remove();
            }
        }
        for (com.amazon.whisperplay.discovery.DiscoveryService.DiscoveryListener l : completed) {
            l.refreshComplete();
        }
    }

    /**
     * Notify listeners that services have been updated.
     */
    protected void onServicesUpdated(Map<String, String> filter, List<com.amazon.whisperlink.service.ServiceRecord> svcs) {
        // find the discovery listener that has such filter.
        List<com.amazon.whisperplay.discovery.DiscoveryService.DiscoveryListener> listeners = findListenersByFilter(filter);
        if (listeners == null || listeners.isEmpty()) {
            Log.warning(LOG_TAG,
                    String.format(
                            "servicesUpdated do not find the discovery listener for the corresponding filter: %s",
                            filter));
        } else {
            for (com.amazon.whisperplay.discovery.DiscoveryService.DiscoveryListener listener : listeners) {
                // check the refresh state
                // if refresh state is REFRESH_COMPLETE, we should skip the
                // servicesUpdated call for such listener.
                if (RefreshState.REFRESH_COMPLETE == refreshStates
                        .get(listener)) {
                    Log.debug(LOG_TAG,
                            String.format(
                                    "Skipped servicesUpdate for refresh complete listener: %s",
                                    listener));
                } else {
                    // Records are converted again for each listener, so certificate checks repeat
                    // the auth daemon calls per listener.
                    deliverServices(listener, toServices(svcs));
                }

            }
        }
    }

    @Override
    // Documentation inherited from DiscoveryService
    public List<com.amazon.whisperplay.ServiceEndpoint> removeServices(List<com.amazon.whisperplay.ServiceEndpoint> currentServices,
                                                     List<com.amazon.whisperplay.ServiceEndpoint> oldServices) {
        return ServiceListUtils.removeServices(currentServices, oldServices);
    }

    @Override
    // Documentation inherited from DiscoveryService
    public List<com.amazon.whisperplay.ServiceEndpoint> filterChanged(List<com.amazon.whisperplay.ServiceEndpoint> currentServices,
                                                     List<com.amazon.whisperplay.ServiceEndpoint> oldServices, String... ignoreFields) {
        return ServiceListUtils.filterChanged(currentServices, oldServices, ignoreFields);
    }

    synchronized void onPlatformNotReady() {
        Log.debug(LOG_TAG, "onPlatformNotReady");

        // The server is paused, not stopped, and its reference is kept.
        if (callbackServer != null) {
            callbackServer.pause();
        }
        // clear all the refreshes
        synchronized (pendingRefreshes) {
            // Local state is cleared without any registrar calls, unlike shutdown, which removes
            // each filter at the registrar first.
            refreshStates.clear();
            pendingRefreshes.clear();
        }
        synchronized (filtersByListener) {
            filtersByListener.clear();
        }
    }

    @Override
    // Documentation inherited from DiscoveryService
    public void refresh(final @com.amazon.whisperlink.annotation.NotNull com.amazon.whisperplay.discovery.DiscoveryService.DiscoveryListener listener) throws NotReadyException {

        platform.checkStarted();

        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null.");
        }
        // Read without a lock; the concurrent map gives a consistent single lookup.
        final Map<String, String> filter = filtersByListener.get(listener);
        if (filter == null) {
            Log.warning(
                    LOG_TAG,
                    String.format(
                            "There is no filter set for listener %s",
                            listener));
            return;
        }
        // Skipped while a one-shot refresh is still running and always for continuous filters.
        if (!shouldRefresh(listener)) {
            return;
        }
        ThreadUtils.runInWorker("DiscoveryManagerImpl_refresh", new Runnable() {
            public void run() {
                Log.debug(LOG_TAG, String.format("refresh listener %s, with filter %s",
                        listener, filter));

                com.amazon.whisperlink.util.Connection<com.amazon.whisperlink.service.Endpoint.Iface, com.amazon.whisperlink.service.Endpoint.Client> registrar = null;
                try {
                    registrar = getRegistrarConnection();
                    // Only when the registrar accepts the refresh is a pending entry queued and
                    // the state set to REFRESH_STARTED; a false result leaves the state unchanged
                    // and no refreshComplete follows.
                    if (registrar.getClient().refreshServiceFilter(filter, callbackHandler.getKey())) {
                        synchronized (pendingRefreshes) {
                            pendingRefreshes.add(new ListenerFilter(filter, listener));
                            refreshStates
                                    .put(listener, RefreshState.REFRESH_STARTED);
                        }
                    }

                } catch (TException e) {
                    Log.error(LOG_TAG, "Exception when adding service filter:", e);

                } finally {
                    if (registrar != null) {
                        registrar.close();
                    }
                }
            }
        });

    }

    protected void resumePlatform() {
        platform.handleServiceDiscoveryReady();
    }

    synchronized void shutdown() {
        // Filters are removed at the registrar before the callback server is stopped.
        removeAllFilters();
        stopRegistrarCallback();
    }

    @Override
    // Documentation inherited from DiscoveryService
    public List<com.amazon.whisperplay.discovery.DiscoveredDevice> getDevices() {
        List<com.amazon.whisperplay.discovery.DiscoveredDevice> result = new ArrayList<com.amazon.whisperplay.discovery.DiscoveredDevice>();
        // Each known device is wrapped; an empty registrar answer or a failed registrar call gives
        // an empty result.
        for (Device v : getRegistrarDevices()) {
            com.amazon.whisperlink.impl.DiscoveredDeviceImpl dev = new com.amazon.whisperlink.impl.DiscoveredDeviceImpl(v);
            // for such device types the serial number comes from the auth daemon
            if (DeviceTypeUtil.needsSerialNumber(dev.getDeviceType())) {
                com.amazon.whisperlink.util.Connection<AuthDaemonInternal.Iface, AuthDaemonInternal.Client> client = null;
                try {
                    client = getAuthDaemonConnection();
                    AuthDaemonInternal.Iface iface = client.connect();
                    dev.setSerialNumber(iface.getDeviceSerialNumberWithoutForceUpdateFor(v.uuid));
                } catch (TException e) {
                    Log.error(LOG_TAG, "Failure when communicating with AuthDaemonInternal service in core", e);
                } finally {
                    if (client != null) {
                        client.close();
                    }
                }
            }
            result.add(dev);
        }
        return result;
    }

    /**
     * Get all the devices known to the Registrar.
     */
    private List<Device> getRegistrarDevices() {
        com.amazon.whisperlink.util.Connection<com.amazon.whisperlink.service.Registrar.Iface, com.amazon.whisperlink.service.Registrar.Client> registrar = null;
        try {
            registrar = WhisperLinkUtil.connectToRegistrar();
            // Any TException from connecting or querying falls through to the empty list below.
            return registrar.connect().getKnownDevices();
        } catch (TException e) {
            Log.error(LOG_TAG, "Cannot obtain devices from Registrar", e);
        } finally {
            if (registrar != null) {
                registrar.close();
            }
        }
        return Collections.emptyList();
    }
}
