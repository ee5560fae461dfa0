package com.amazon.whisperlink.platform;

import android.content.Context;

import com.amazon.whisperlink.connection.Connection;
import com.amazon.whisperlink.connection.ServiceInstance;

import java.util.Map;

/**
 * Builds the components of the services declared in the app's WhisperPlay XML.
 */
public interface ComponentFactory {
    ServiceInstance createNullService(Context context, Map<String, String> map);

    Connection createConnection(ConnectionParams params);
}
