// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): thrown while WhisperPlay is not started.
package com.amazon.whisperplay;

public class NotStartedException extends NotReadyException {
}
