// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the channel manager; its controller keeps a started state.
package com.amazon.whisperlink.platform.feature;

import android.content.Context;

import com.amazon.whisperlink.core.platform.ControllerFeature;
import com.amazon.whisperlink.model.Device;

public class ChannelManager implements ControllerFeature, ChannelFeature, NetworkFeature {
    private final Controller controller = new Controller() {
        private volatile boolean started;

        @Override
        public boolean isStarted() {
            return started;
        }

        @Override
        public void start() {
            started = true;
        }

        @Override
        public void stop() {
            started = false;
        }
    };

    public ChannelManager(Context context, Device localDevice) {
    }

    @Override
    public Controller getController() {
        return controller;
    }
}
