// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the server the registrar calls back into. Starting it tells each handler that it serves.
package com.amazon.whisperlink.services;

import org.apache.thrift.TException;

public class CallbackServer {
    private final CallbackHandler[] handlers;
    private volatile boolean running;

    public CallbackServer(CallbackHandler[] handlers) {
        this.handlers = handlers;
    }

    public void start() throws TException {
        running = true;
        for (CallbackHandler handler : handlers) {
            handler.onServerStart();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void pause() {
        running = false;
    }

    public void stop() {
        running = false;
    }
}
