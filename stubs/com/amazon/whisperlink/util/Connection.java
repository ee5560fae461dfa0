// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a client connection to a service. Services here run in this process, so connecting builds the client in place.
package com.amazon.whisperlink.util;

import com.amazon.whisperlink.model.Device;
import com.amazon.whisperlink.model.ServiceDescription;

import org.apache.thrift.TException;

public class Connection<I, C extends I> {
    public interface Factory<C> {
        C create();
    }

    private final Factory<C> factory;
    private C client;

    public Connection(ServiceDescription description, Factory<C> factory) {
        this(null, description, factory);
    }

    public Connection(Device device, ServiceDescription description, Factory<C> factory) {
        this.factory = factory;
    }

    public I connect() throws TException {
        if (client == null) {
            client = factory.create();
        }
        return client;
    }

    public C getClient() {
        return client;
    }

    public void close() {
        client = null;
    }
}
