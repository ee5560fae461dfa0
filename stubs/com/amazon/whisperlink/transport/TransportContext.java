// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a call's transport context, data only.
package com.amazon.whisperlink.transport;

public class TransportContext {
}
