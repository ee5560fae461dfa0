// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the cloud channel. No cloud is reached here, so it has no route.
package com.amazon.whisperlink.channel.external;

import com.amazon.whisperlink.channel.BaseChannel;
import com.amazon.whisperlink.channel.ExternalChannel;
import com.amazon.whisperlink.model.Route;

public class ExternalChannelImpl extends BaseChannel implements ExternalChannel {
    public ExternalChannelImpl() {
        super("cloud");
    }

    @Override
    public Route getRoute() {
        return null;
    }
}
