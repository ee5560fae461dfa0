// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): what the core asks of a platform delegate beyond PlatformDelegate.
package com.amazon.whisperlink.core.platform;

import com.amazon.whisperlink.discovery.DiscoveryHandler;
import com.amazon.whisperlink.discovery.registry.DiscoveryRegistry;
import com.amazon.whisperlink.platform.PlatformCore;
import com.amazon.whisperlink.platform.PlatformDelegate;

import java.util.Map;

public interface CorePlatformOptions extends PlatformDelegate<PlatformCore<?>> {
    String getPlatformName();

    Map<String, DiscoveryHandler> createChannels();

    Map<String, CoreService> createServices();

    DiscoveryRegistry getDiscoveryRegistry();
}
