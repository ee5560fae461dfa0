package com.amazon.whisperlink.platform;

/**
 * Thrown when neither the core nor the delegate supports a requested feature.
 */
public class FeatureNotSupportedException extends RuntimeException {
}
