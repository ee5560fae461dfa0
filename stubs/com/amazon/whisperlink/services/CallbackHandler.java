// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a handler served by a callback server.
package com.amazon.whisperlink.services;

import org.apache.thrift.TProcessor;

public interface CallbackHandler {
    TProcessor createServer();

    Object getKey();

    void onServerStart();
}
