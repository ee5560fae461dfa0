// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a connection's details, data only.
package com.amazon.whisperlink.rpc;

public class ConnectionInfo {
}
