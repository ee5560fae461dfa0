package com.amazon.whisperlink.platform;

/**
 * What PlatformManager.create hands to the delegate's constructor.
 */
public interface PlatformParams {
}
