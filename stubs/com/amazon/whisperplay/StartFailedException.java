// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): WhisperPlay could not start.
package com.amazon.whisperplay;

public class StartFailedException extends ServiceException {
    public StartFailedException(String message) {
        super(message);
    }
}
