// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): what WhisperPlay hands out for hosting; a ServiceHost.
package com.amazon.whisperplay.hosting;

public interface HostingController {
}
