// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a service that a WPServer hosts.
package com.amazon.whisperlink.services;

import com.amazon.whisperlink.model.ServiceDescription;
import com.amazon.whisperlink.transport.TransportContext;

import org.apache.thrift.TProcessor;

public interface HostedService {
    enum CallOptions {
        DEFAULT
    }

    boolean isHosted();

    CallOptions getCallOptions(TransportContext target);

    TProcessor getTransport();

    int getPriority();

    Object getToken();

    ServiceDescription getAttributes();

    String getProperty(String key);

    void onStarted();

    void onStopped();

    void onDestroy();
}
