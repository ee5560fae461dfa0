/*
 * Answers platform queries only while WhisperPlay is started: each call first runs the owner's
 * checkStarted, which throws NotStartedException otherwise, and then asks the current
 * PlatformManager instance.
 */
package com.amazon.whisperlink.platform;

import com.amazon.whisperplay.NotStartedException;
import com.amazon.whisperplay.PlatformInfo;

/**
 * Platform callback implementation. Enforces the WhisperPlay lifecycle.
 */
public class GuardedPlatformInfo implements PlatformInfo {
    private final WhisperPlayImpl whisperImpl;

    GuardedPlatformInfo(WhisperPlayImpl whisper) {
        whisperImpl = whisper;
    }

    @Override
    public String getAccountId() throws NotStartedException {
        whisperImpl.checkStarted();

        return PlatformManager.peekInstance().getAccountId();
    }
}
