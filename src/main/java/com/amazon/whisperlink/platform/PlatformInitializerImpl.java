/*
 * Default Android platform options object: both constructors end in PlatformOptionsBase.initialize
 * with Android params, and feature lookups go to the base class but throw for unsupported
 * features.
 */
package com.amazon.whisperlink.platform;

import com.amazon.whisperlink.core.platform.CoreService;
import com.amazon.whisperlink.discovery.registry.DiscoveryRegistry;

import java.util.HashMap;
import java.util.Map;

// Loaded by name from PlatformManager as the default implementation.
public class PlatformInitializerImpl extends PlatformOptionsBase {
    private static final String TAG = "PlatformInitializerImpl";

    public PlatformInitializerImpl(AndroidPlatformParams params) {
        initialize(params);
    }

    public PlatformInitializerImpl(PlatformParams params) {
        // A params object that is not an AndroidPlatformParams throws ClassCastException here;
        // when built by reflection, that reaches PlatformManager.create wrapped in
        // InvocationTargetException.
        this((AndroidPlatformParams) params);
    }

    @Override
    public <F extends PlatformFeature> boolean supportsFeature(Class<F> cls) {
        return super.supportsFeature(cls);
    }

    @Override
    public <F extends PlatformFeature> F getFeature(Class<F> cls) {
        // Checking support first means a request for an unsupported feature always ends in
        // FeatureNotSupportedException.
        if (super.supportsFeature(cls)) {
            return super.getFeature(cls);
        }
        throw new FeatureNotSupportedException();
    }

    @Override
    public Map<String, CoreService> createServices() {
        // Adds no core services; a new empty map is returned on each call.
        return new HashMap<>();
    }

    @Override
    public DiscoveryRegistry getDiscoveryRegistry() {
        return null;
    }
}
