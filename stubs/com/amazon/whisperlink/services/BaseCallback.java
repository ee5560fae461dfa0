// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the base of callback handlers.
package com.amazon.whisperlink.services;

public abstract class BaseCallback implements CallbackHandler {
}
