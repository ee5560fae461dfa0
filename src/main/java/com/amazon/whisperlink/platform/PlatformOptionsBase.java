/*
 * Android delegate base class that supplies both the platform settings and the parts
 * PlatformManager.attachDelegate asks for. initialize stores the Android params and context;
 * createOptions then builds a GenericAndroidPlatform from those params, and createChannels and
 * createTransports cast that core back to GenericAndroidPlatform to build the internal and
 * external channel maps. Subclasses add their own channels through addInternalChannels and
 * addExternalChannels. The yes-or-no settings all return true, and initialize must run before the
 * builders, since they read the stored params and context.
 */
package com.amazon.whisperlink.platform;

import android.content.Context;

import com.amazon.whisperlink.channel.ExternalChannel;
import com.amazon.whisperlink.channel.InternalChannel;
import com.amazon.whisperlink.channel.MemoryChannel;
import com.amazon.whisperlink.channel.external.ExternalChannelImpl;
import com.amazon.whisperlink.channel.internal.InternalChannelImpl;
import com.amazon.whisperlink.core.android.discovery.AndroidDiscoveryHandler;
import com.amazon.whisperlink.core.platform.CorePlatformManager;
import com.amazon.whisperlink.core.platform.CorePlatformOptions;
import com.amazon.whisperlink.core.platform.CoreService;
import com.amazon.whisperlink.discovery.ChannelDiscoveryHandler;
import com.amazon.whisperlink.discovery.DiscoveryHandler;
import com.amazon.whisperlink.port.android.transport.AndroidTransportChannel;
import com.amazon.whisperlink.port.platform.PlatformBase;
import com.amazon.whisperlink.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class PlatformOptionsBase extends PlatformBase implements CorePlatformOptions {
    private static final String TAG = "PlatformOptionsImpl";
    protected Context context = null;
    private AndroidPlatformParams params;

    /**
     * Keys each service by its description id, so a later service with the same id replaces an
     * earlier one, and gives it the stored context, which is null if initialize has not run.
     */
    private void addChannel(Map<String, CoreService> map, CoreService service) {
        map.put(service.getDescription().getId(), service);
        service.setContext(this.context);
    }

    @Override
    public Map<String, DiscoveryHandler> createChannels() {
        // Starts with the Android discovery handler, then adds one handler per external channel
        // that ChannelDiscoveryHandler can map, skipping channels it returns null for.
        Map<String, DiscoveryHandler> handlers = new HashMap<>();
        addChannel(handlers, new AndroidDiscoveryHandler(this.context));
        // Reads the live manager's external channels, so PlatformManager.peekInstance must already
        // return an attached manager.
        for (ExternalChannel channel : PlatformManager.peekInstance().getExternalChannels()) {
            ChannelDiscoveryHandler handler = ChannelDiscoveryHandler.forChannel(channel.getChannelId());
            if (handler != null) {
                addChannel(handlers, handler);
            }
        }
        return handlers;
    }

    @Override
    public Map createChannels(PlatformCore platformCore) {
        // The core must be the GenericAndroidPlatform made by createOptions; any other type fails
        // with ClassCastException.
        return createMemoryChannels((GenericAndroidPlatform) platformCore);
    }

    public Map<String, InternalChannel> createMemoryChannels(GenericAndroidPlatform genericAndroidPlatform) {
        // A concurrent map fits how PlatformManager uses it: stopChannel can remove entries while
        // start, stop or listener code iterates.
        Map<String, InternalChannel> channels = new ConcurrentHashMap<>();
        addChannel((Map) channels, new MemoryChannel());
        Log.debug(TAG, "Added memory channel as internal channel");
        // The memory channel goes in first, then the default internal channel, then subclass
        // additions, which replace either one if they reuse its id.
        addChannel((Map) channels, new InternalChannelImpl());
        addInternalChannels(channels);
        return channels;
    }

    protected void initialize(AndroidPlatformParams params) {
        this.params = params;
        // The context is kept both here and through PlatformBase.initContext.
        this.context = params.context;
        initContext(this.context);
    }

    protected void addChannel(Map<String, DiscoveryHandler> map, DiscoveryHandler handler) {
        // Discovery handlers are keyed by their own id; with duplicate ids the last one added
        // wins.
        map.put(handler.getId(), handler);
    }

    @Override
    public Map createTransports(PlatformCore platformCore) {
        return createTransportChannels((GenericAndroidPlatform) platformCore);
    }

    public Map<String, ExternalChannel> createTransportChannels(GenericAndroidPlatform genericAndroidPlatform) {
        Map<String, ExternalChannel> channels = new ConcurrentHashMap<>();
        // The transport channel takes its cache timeout from the core passed in, so the core has
        // to be built before the transports.
        addChannel((Map) channels, new AndroidTransportChannel(this.context, genericAndroidPlatform.getCacheTimeout()));
        addChannel((Map) channels, new ExternalChannelImpl());
        addExternalChannels(channels);
        return channels;
    }

    @Override
    public String getPlatformName() {
        return "AOSP";
    }

    @Override
    public PlatformCore createOptions() {
        // attachDelegate calls this once after startPlatform; each call builds a new core.
        return createDefaultOptions();
    }

    @Override
    public boolean isWakeSupported() {
        return true;
    }

    @Override
    public boolean isSecureSupported() {
        return true;
    }

    @Override
    public boolean isAuthorizationRequired() {
        return true;
    }

    @Override
    public boolean isMultiAccount() {
        return true;
    }

    @Override
    public boolean isPersistenceEnabled() {
        return true;
    }

    @Override
    public String getConnectionPolicy() {
        return "connectionFollowsAccount";
    }

    @Override
    public boolean isLoggingEnabled() {
        return true;
    }

    @Override
    public boolean isLocalNetworkOnly() {
        return true;
    }

    @Override
    public PlatformManager createPlatformDescriptor() {
        // The returned manager becomes the process-wide instance in PlatformManager.initialize.
        return new CorePlatformManager();
    }

    @Override
    public String getPlatformType() {
        return "memory";
    }

    @Override
    public void startPlatform() {
        // attachDelegate runs this before createOptions.
        initPlatform();
    }

    public GenericAndroidPlatform createDefaultOptions() {
        GenericAndroidPlatform genericAndroidPlatform = new GenericAndroidPlatform();
        // Uses the params saved by initialize, so the core sees the same settings as this object.
        genericAndroidPlatform.initialize(this.params);
        return genericAndroidPlatform;
    }
}
