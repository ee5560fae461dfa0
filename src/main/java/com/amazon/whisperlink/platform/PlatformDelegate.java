/*
 * Declares what a delegate supplies: factory methods for the manager and for a core of type T,
 * maps of internal and external channels keyed by name, feature lookup, and fixed boolean and
 * string settings.
 */
package com.amazon.whisperlink.platform;

import com.amazon.whisperlink.channel.ExternalChannel;
import com.amazon.whisperlink.channel.InternalChannel;

import java.util.Map;

/**
 * The delegate PlatformManager loads by name: it builds the manager, the core and the channels,
 * and answers the platform's settings.
 */
public interface PlatformDelegate<T extends PlatformCore<?>> {
    PlatformManager createPlatformDescriptor();

    void startPlatform();

    T createOptions();

    /**
     * Both channel factories take a core of type T, such as the one createOptions returns, so a
     * caller needs that core first.
     */
    Map<String, InternalChannel> createChannels(T core);

    Map<String, ExternalChannel> createTransports(T core);

    <F extends PlatformFeature> boolean supportsFeature(Class<F> cls);

    <F extends PlatformFeature> F getFeature(Class<F> cls);

    boolean isWakeSupported();

    boolean isSecureSupported();

    boolean isAuthorizationRequired();

    boolean isPersistenceEnabled();

    boolean isLoggingEnabled();

    boolean isLocalNetworkOnly();

    boolean isMultiAccount();

    String getConnectionPolicy();

    String getPlatformType();

    PlatformExtensions getExtensions();

    FactoryRegistry getStateStore();
}
