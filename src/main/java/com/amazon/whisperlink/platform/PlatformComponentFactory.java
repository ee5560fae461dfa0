/*
 * Component factory that GenericAndroidPlatform passes to ServiceXmlParser; createConnection wraps
 * the given parameters in an AndroidConnection, and createNullService returns null for any input.
 */
package com.amazon.whisperlink.platform;

import android.content.Context;

import com.amazon.whisperlink.connection.Connection;
import com.amazon.whisperlink.connection.ServiceInstance;
import com.amazon.whisperlink.core.android.AndroidConnection;

import java.util.Map;

class PlatformComponentFactory implements ComponentFactory {
    PlatformComponentFactory() {
    }

    @Override
    public ServiceInstance createNullService(Context context, Map<String, String> map) {
        return null;
    }

    @Override
    public Connection createConnection(ConnectionParams cp) {
        return new AndroidConnection(cp);
    }
}
