// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a declared service's connection, a declaration only.
package com.amazon.whisperlink.connection;

public interface Connection {
}
