// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a discovery registry, a declaration only.
package com.amazon.whisperlink.discovery.registry;

public interface DiscoveryRegistry {
}
