// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the server that hosts services in this process. Starting it registers its services with the registrar and gives them worker threads; a client's call runs on one of them, where getClientForThread names the client.
package com.amazon.whisperlink.services;

import com.amazon.whisperlink.model.CallbackEndpoint;
import com.amazon.whisperlink.model.Device;
import com.amazon.whisperlink.model.ServiceDescription;
import com.amazon.whisperlink.model.registrar.RegistrarClient;
import com.amazon.whisperlink.processor.GenericProcessor;
import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.service.ServiceRecord;
import com.amazon.whisperlink.transport.ClientTransport;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransportException;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WPServer {
    private static final Map<Thread, ClientTransport> CLIENTS = new ConcurrentHashMap<>();
    private static final Map<String, WPServer> BY_SERVICE = new ConcurrentHashMap<>();
    private final List<HostedService> services;
    private final int threadCount;
    private ExecutorService workers;
    private volatile boolean started;

    public static class Builder {
        private final List<HostedService> services;
        private int threadCount = 1;

        public Builder(List<HostedService> services) {
            this.services = services;
        }

        public Builder setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        public Builder setServiceId(String serviceId) {
            return this;
        }
    }

    public WPServer(Builder builder) {
        this.services = builder.services;
        this.threadCount = builder.threadCount;
    }

    public static Object getClientForThread(Thread thread) {
        return CLIENTS.get(thread);
    }

    /**
     * A client's call to a started service: the driver's method runs on one of the server's
     * worker threads.
     */
    public static Object call(ClientTransport client, String serviceId, String method, Object... args) throws Exception {
        WPServer server = BY_SERVICE.get(serviceId);
        if (server == null) {
            throw new TTransportException("No started server hosts " + serviceId);
        }
        HostedService service = server.find(serviceId);
        return server.workers.submit(() -> {
            CLIENTS.put(Thread.currentThread(), client);
            try {
                return ((GenericProcessor<?>) service.getTransport()).invoke(method, args);
            } finally {
                CLIENTS.remove(Thread.currentThread());
            }
        }).get();
    }

    private HostedService find(String serviceId) {
        for (HostedService service : services) {
            if (serviceId.equals(service.getAttributes().getServiceId())) {
                return service;
            }
        }
        return null;
    }

    public synchronized void start() throws TException {
        if (started) {
            return;
        }
        for (HostedService service : services) {
            if (service instanceof RegisteredService) {
                ((RegisteredService) service).dispatch(new RegistrarClient(), Collections.<String>emptyList());
            } else if (service instanceof CallbackService) {
                ServiceDescription description = new ServiceDescription(service.getAttributes());
                description.setServiceId(UUID.randomUUID().toString());
                ServiceRecord record = Registrar.register(description);
                ((CallbackService) service).onResult(new CallbackEndpoint(record.getDevice(), record));
            }
            BY_SERVICE.put(service.getAttributes().getServiceId(), this);
        }
        workers = Executors.newFixedThreadPool(threadCount);
        started = true;
        for (HostedService service : services) {
            service.onStarted();
        }
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        Device local = WhisperLinkUtil.getLocalDevice(false);
        for (HostedService service : services) {
            String serviceId = service.getAttributes().getServiceId();
            BY_SERVICE.remove(serviceId, this);
            Registrar.deregister(local, serviceId);
        }
        workers.shutdown();
        for (HostedService service : services) {
            service.onStopped();
        }
    }

    public void shutdown() {
        stop();
    }

    public boolean isStarted() {
        return started;
    }
}
