// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a declared service's instance, a declaration only.
package com.amazon.whisperlink.connection;

public interface ServiceInstance {
}
