// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the registrar, held in this process. It lists the services that started servers register, keeps the services the app declares and the discovery filters with their callback keys, and pushes to each key the services that match its filter, on the worker queue.
package com.amazon.whisperlink.service;

import com.amazon.whisperlink.model.Device;
import com.amazon.whisperlink.model.ServiceDescription;
import com.amazon.whisperlink.rpc.ServiceUpdateCallback;
import com.amazon.whisperlink.util.Connection;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.WhisperLinkUtil;
import com.amazon.whisperplay.filter.FilterOptions;

import org.apache.thrift.TException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Registrar {
    private static final Map<String, ServiceRecord> SERVICES = new LinkedHashMap<>();
    private static final Map<String, ServiceDescription> DECLARED = new LinkedHashMap<>();
    // Each filter's callback keys, with the number of adds that a key's removes have not undone.
    private static final Map<Map<String, String>, Map<Object, Integer>> FILTERS = new HashMap<>();

    public interface Iface {
        List<Device> getKnownDevices() throws TException;
    }

    public static class Client implements Iface {
        public static class Factory implements Connection.Factory<Client> {
            @Override
            public Client create() {
                return new Client();
            }
        }

        @Override
        public List<Device> getKnownDevices() throws TException {
            Map<String, Device> devices = new LinkedHashMap<>();
            Device local = WhisperLinkUtil.getLocalDevice(false);
            devices.put(local.getUuid(), local);
            synchronized (Registrar.class) {
                for (ServiceRecord record : SERVICES.values()) {
                    devices.putIfAbsent(record.getDevice().getUuid(), record.getDevice());
                }
            }
            return new ArrayList<>(devices.values());
        }

        // The local device lists the services that the app declares, then those that servers host.
        public List<ServiceDescription> getServices(Device device) throws TException {
            boolean local = device.getUuid().equals(WhisperLinkUtil.getLocalDevice(false).getUuid());
            Map<String, ServiceDescription> result = new LinkedHashMap<>();
            synchronized (Registrar.class) {
                if (local) {
                    result.putAll(DECLARED);
                }
                for (ServiceRecord record : SERVICES.values()) {
                    if (record.getDevice().getUuid().equals(device.getUuid())) {
                        result.putIfAbsent(record.getDescription().getServiceId(), record.getDescription());
                    }
                }
            }
            return new ArrayList<>(result.values());
        }
    }

    /**
     * Lists a service of the local device, seen on each channel the device has a route for, and
     * tells the filters that match it.
     */
    public static ServiceRecord register(ServiceDescription description) {
        Device device = WhisperLinkUtil.getLocalDevice(false);
        ServiceRecord record = new ServiceRecord(device, description, new ArrayList<>(device.getRoutes().keySet()));
        synchronized (Registrar.class) {
            SERVICES.put(device.getUuid() + "/" + description.getServiceId(), record);
        }
        pushMatching(description.getServiceId());
        return record;
    }

    // A service that the app declares stays listed, hosted or not, and is listed once however often it is declared.
    public static synchronized void declare(ServiceDescription description) {
        DECLARED.put(description.getServiceId(), description);
    }

    public static void deregister(Device device, String serviceId) {
        synchronized (Registrar.class) {
            if (SERVICES.remove(device.getUuid() + "/" + serviceId) == null) {
                return;
            }
        }
        pushMatching(serviceId);
    }

    static synchronized void addFilter(Map<String, String> filter, Object key) {
        FILTERS.computeIfAbsent(filter, f -> new HashMap<>()).merge(key, 1, Integer::sum);
        push(filter, key, new FilterOptions(filter).isOneShot());
    }

    static synchronized void removeFilter(Map<String, String> filter, Object key) {
        Map<Object, Integer> keys = FILTERS.get(filter);
        if (keys != null && keys.computeIfPresent(key, (k, adds) -> adds > 1 ? adds - 1 : null) == null && keys.isEmpty()) {
            FILTERS.remove(filter);
        }
    }

    // A refresh searches again for a filter that the key holds, then reports it complete.
    static synchronized boolean refreshFilter(Map<String, String> filter, Object key) {
        Map<Object, Integer> keys = FILTERS.get(filter);
        if (keys == null || !keys.containsKey(key)) {
            return false;
        }
        push(filter, key, true);
        return true;
    }

    private static synchronized void pushMatching(String serviceId) {
        for (Map.Entry<Map<String, String>, Map<Object, Integer>> entry : FILTERS.entrySet()) {
            if (new FilterOptions(entry.getKey()).matches(serviceId)) {
                for (Object key : entry.getValue().keySet()) {
                    push(entry.getKey(), key, false);
                }
            }
        }
    }

    private static void push(Map<String, String> filter, Object key, boolean complete) {
        ServiceUpdateCallback.Iface callback = (ServiceUpdateCallback.Iface) key;
        ThreadUtils.runInWorker("Registrar_push", () -> {
            callback.onServicesUpdated(filter, matching(filter));
            if (complete) {
                callback.onRefreshComplete(filter);
            }
        });
    }

    private static synchronized List<ServiceRecord> matching(Map<String, String> filter) {
        FilterOptions options = new FilterOptions(filter);
        List<ServiceRecord> result = new ArrayList<>();
        for (ServiceRecord record : SERVICES.values()) {
            if (options.matches(record.getDescription().getServiceId())) {
                result.add(record);
            }
        }
        return result;
    }
}
