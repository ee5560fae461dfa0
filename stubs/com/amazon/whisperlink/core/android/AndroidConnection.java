// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a connection of a declared service.
package com.amazon.whisperlink.core.android;

import com.amazon.whisperlink.connection.Connection;
import com.amazon.whisperlink.platform.ConnectionParams;

public class AndroidConnection implements Connection {
    public AndroidConnection(ConnectionParams params) {
    }
}
