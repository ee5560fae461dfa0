// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): what WhisperPlay hands out for discovery; a DiscoveryService.
package com.amazon.whisperplay.discovery;

public interface DiscoveryController {
}
