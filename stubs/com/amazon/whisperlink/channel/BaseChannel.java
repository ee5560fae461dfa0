// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): what the channel stand-ins share: an id that is also their description, a context, and a started state that makes them available.
package com.amazon.whisperlink.channel;

import android.content.Context;

import com.amazon.whisperlink.core.ServiceDescription;
import com.amazon.whisperlink.core.platform.CoreService;
import com.amazon.whisperlink.model.Description;
import com.amazon.whisperlink.util.NetworkEvent;

public abstract class BaseChannel implements ServiceDescription, CoreService {
    private final String id;
    protected Context context;
    private volatile boolean started;

    protected BaseChannel(String id) {
        this.id = id;
    }

    @Override
    public ServiceDescription getDescription() {
        return this;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getEndpoint() {
        return null;
    }

    @Override
    public Description toCoreDescription() {
        Description description = new Description();
        description.setId(id);
        return description;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    public String getChannelId() {
        return id;
    }

    public String getName() {
        return id;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isAvailable() {
        return started;
    }

    // Routes are read afresh on each getRoute, so a network change needs no work here.
    public void onNetworkEvent(NetworkEvent event) {
    }
}
