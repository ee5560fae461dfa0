// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a WhisperPlay API failure.
package com.amazon.whisperplay;

public class ServiceException extends Exception {
    public ServiceException() {
    }

    public ServiceException(String message) {
        super(message);
    }
}
