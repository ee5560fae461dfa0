package com.amazon.whisperlink.platform;

/**
 * The attributes of a declared service's connection.
 */
public class ConnectionParams {
}
