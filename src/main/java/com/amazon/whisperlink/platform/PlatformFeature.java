package com.amazon.whisperlink.platform;

/**
 * Marker for the capabilities that the core and the delegate hand out through
 * PlatformManager.supports / getFeature.
 */
public interface PlatformFeature {
}
