/*
 * Thrift callback that passes discovery results to a DiscoveryManager: createServer wraps this
 * object in a ServiceUpdateCallback processor, refresh-complete and services-updated calls hand
 * their filter on unchanged, and server start resumes the manager's platform.
 */
package com.amazon.whisperlink.platform;

import com.amazon.whisperlink.service.ServiceRecord;
import com.amazon.whisperlink.rpc.ServiceUpdateCallback;
import com.amazon.whisperlink.services.BaseCallback;
import com.amazon.whisperlink.util.Log;

import java.util.List;
import java.util.Map;

public class ServiceDiscoveryCallback extends BaseCallback implements ServiceUpdateCallback.Iface {
    private static final String TAG = "ServiceDiscoveryCB";
    private DiscoveryManager discoveryManager;

    public ServiceDiscoveryCallback(DiscoveryManager discoveryManager) {
        this.discoveryManager = discoveryManager;
    }

    @Override
    public org.apache.thrift.TProcessor createServer() {
        return new ServiceUpdateCallback.Processor<>(this);
    }

    @Override
    public void onRefreshComplete(Map<String, String> filter) {
        Log.info(TAG, String.format("refresh complete. Filter: %s", filter));
        this.discoveryManager.completeRefreshesFor(filter);
    }

    @Override
    public void onServicesUpdated(Map<String, String> filter, List<ServiceRecord> services) {
        Log.info(TAG, String.format("services update. Filter: %s, Service endpoints: %s", filter, services));
        this.discoveryManager.onServicesUpdated(filter, services);
    }

    @Override
    public Object getKey() {
        // The key is this object itself, so each callback instance has its own key.
        return this;
    }

    @Override
    public void onServerStart() {
        try {
            this.discoveryManager.resumePlatform();
        } catch (Exception e) {
            Log.error(TAG, "error handling onServerStart", e);
        }
    }
}
