// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): thrown while WhisperPlay is not ready.
package com.amazon.whisperplay;

public class NotReadyException extends ServiceException {
}
