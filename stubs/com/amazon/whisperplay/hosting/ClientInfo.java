// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): who is calling a hosted service.
package com.amazon.whisperplay.hosting;

public interface ClientInfo {
    String getUuid();

    String getAccountHint();

    String getAppId();

    String getChannelId();
}
