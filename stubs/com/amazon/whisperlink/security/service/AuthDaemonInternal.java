// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the security daemon's interface. No security daemon runs in this process, so a call to it fails.
package com.amazon.whisperlink.security.service;

import com.amazon.whisperlink.util.Connection;

import org.apache.thrift.TException;

public final class AuthDaemonInternal {
    public interface Iface {
        String getKeyDataFor(String uuid) throws TException;

        String getDeviceSerialNumberFor(String uuid) throws TException;

        String getDeviceTypeFor(String uuid) throws TException;

        String getDeviceSerialNumberWithoutForceUpdateFor(String uuid) throws TException;
    }

    public static class Client implements Iface {
        public static class Factory implements Connection.Factory<Client> {
            @Override
            public Client create() {
                return new Client();
            }
        }

        private static TException absent() {
            return new TException("No security daemon runs in this process");
        }

        @Override
        public String getKeyDataFor(String uuid) throws TException {
            throw absent();
        }

        @Override
        public String getDeviceSerialNumberFor(String uuid) throws TException {
            throw absent();
        }

        @Override
        public String getDeviceTypeFor(String uuid) throws TException {
            throw absent();
        }

        @Override
        public String getDeviceSerialNumberWithoutForceUpdateFor(String uuid) throws TException {
            throw absent();
        }
    }
}
