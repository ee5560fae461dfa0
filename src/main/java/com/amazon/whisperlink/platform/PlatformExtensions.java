package com.amazon.whisperlink.platform;

/**
 * Extensions a delegate may add to the platform.
 */
public interface PlatformExtensions {
}
