// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a connection named client type first.
package com.amazon.whisperlink.util;

import com.amazon.whisperlink.model.ServiceDescription;

public class ClientConnection<C extends I, I> extends Connection<I, C> {
    public ClientConnection(ServiceDescription description, Factory<C> factory) {
        super(description, factory);
    }
}
