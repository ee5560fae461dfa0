// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the in-process channel.
package com.amazon.whisperlink.channel;

public class MemoryChannel extends BaseChannel implements InternalChannel {
    public MemoryChannel() {
        super("memory");
    }
}
