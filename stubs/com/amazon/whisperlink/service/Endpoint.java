// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the registrar's filter endpoint; it hands each call to the Registrar stand-in.
package com.amazon.whisperlink.service;

import com.amazon.whisperlink.util.Connection;

import org.apache.thrift.TException;

import java.util.Map;

public final class Endpoint {
    public interface Iface {
        void addServiceFilter(Map<String, String> filter, Object callbackKey) throws TException;

        void removeServiceFilter(Map<String, String> filter, Object callbackKey) throws TException;

        boolean refreshServiceFilter(Map<String, String> filter, Object callbackKey) throws TException;
    }

    public static class Client implements Iface {
        public static class Factory implements Connection.Factory<Client> {
            @Override
            public Client create() {
                return new Client();
            }
        }

        @Override
        public void addServiceFilter(Map<String, String> filter, Object callbackKey) throws TException {
            Registrar.addFilter(filter, callbackKey);
        }

        @Override
        public void removeServiceFilter(Map<String, String> filter, Object callbackKey) throws TException {
            Registrar.removeFilter(filter, callbackKey);
        }

        @Override
        public boolean refreshServiceFilter(Map<String, String> filter, Object callbackKey) throws TException {
            return Registrar.refreshFilter(filter, callbackKey);
        }
    }
}
