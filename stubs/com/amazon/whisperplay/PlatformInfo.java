// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): what the platform tells once started.
package com.amazon.whisperplay;

public interface PlatformInfo {
    String getAccountId() throws NotStartedException;
}
