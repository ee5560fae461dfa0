// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): helpers that reach the local device, the registrar and callback servers.
package com.amazon.whisperlink.util;

import com.amazon.whisperlink.core.platform.CorePlatformManager;
import com.amazon.whisperlink.model.Device;
import com.amazon.whisperlink.model.DeviceInfo;
import com.amazon.whisperlink.model.ServiceDescription;
import com.amazon.whisperlink.model.registrar.RegistrarClient;
import com.amazon.whisperlink.model.registrar.RegistrarIface;
import com.amazon.whisperlink.platform.PlatformManager;
import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.services.CallbackHandler;
import com.amazon.whisperlink.services.CallbackServer;

import org.apache.thrift.TException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class WhisperLinkUtil {
    public static Device getLocalDevice(boolean eager) {
        return ((CorePlatformManager) PlatformManager.peekInstance()).getDevice(eager);
    }

    public static ClientConnection<RegistrarClient, RegistrarIface> getRegistrarConnection() throws TException {
        ClientConnection<RegistrarClient, RegistrarIface> connection = new ClientConnection<>(null, RegistrarClient::new);
        connection.connect();
        return connection;
    }

    public static Connection<Registrar.Iface, Registrar.Client> connectToRegistrar() throws TException {
        Connection<Registrar.Iface, Registrar.Client> connection = new Connection<>(null, new Registrar.Client.Factory());
        connection.connect();
        return connection;
    }

    public static CallbackServer createCallbackServer(String name, CallbackHandler[] handlers, int timeout) {
        return new CallbackServer(handlers);
    }

    public static boolean requiresCertificate(ServiceDescription description) {
        return description.getSecurity() != 0;
    }

    public static DeviceInfo getDeviceInfo(Device device) {
        return device.getDeviceInfo();
    }

    public static String printDevice(Device device) {
        return device.getFriendlyName() + " (" + device.getUuid() + ")";
    }

    public static String hash(String value) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
