// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the platform's internal channel.
package com.amazon.whisperlink.channel.internal;

import com.amazon.whisperlink.channel.BaseChannel;
import com.amazon.whisperlink.channel.InternalChannel;

public class InternalChannelImpl extends BaseChannel implements InternalChannel {
    public InternalChannelImpl() {
        super("internal");
    }
}
