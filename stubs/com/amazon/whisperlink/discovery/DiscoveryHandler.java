// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a discovery handler.
package com.amazon.whisperlink.discovery;

public interface DiscoveryHandler {
    String getId();
}
