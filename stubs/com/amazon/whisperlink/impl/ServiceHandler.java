// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the handler a service processor reports its calls to; nothing to report here.
package com.amazon.whisperlink.impl;

public class ServiceHandler {
}
