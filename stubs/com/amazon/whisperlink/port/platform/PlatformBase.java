// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the base of platform delegates. Its features are the factories held in its state store.
package com.amazon.whisperlink.port.platform;

import android.content.Context;

import com.amazon.whisperlink.channel.ExternalChannel;
import com.amazon.whisperlink.channel.InternalChannel;
import com.amazon.whisperlink.platform.FactoryRegistry;
import com.amazon.whisperlink.platform.PlatformExtensions;
import com.amazon.whisperlink.platform.PlatformFeature;

import java.util.List;
import java.util.Map;

public abstract class PlatformBase {
    private final FactoryRegistry stateStore = new FactoryRegistry();
    protected Context baseContext;

    protected void initContext(Context context) {
        this.baseContext = context;
    }

    protected void initPlatform() {
    }

    protected void addInternalChannels(Map<String, InternalChannel> channels) {
    }

    protected void addExternalChannels(Map<String, ExternalChannel> channels) {
    }

    public <F extends PlatformFeature> boolean supportsFeature(Class<F> cls) {
        return !stateStore.getFactories(cls).isEmpty();
    }

    public <F extends PlatformFeature> F getFeature(Class<F> cls) {
        List<F> factories = stateStore.getFactories(cls);
        return factories.isEmpty() ? null : factories.get(0);
    }

    // This platform adds no extensions.
    public PlatformExtensions getExtensions() {
        return null;
    }

    public FactoryRegistry getStateStore() {
        return stateStore;
    }
}
