// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): who may reach a service.
package com.amazon.whisperlink.model;

public enum AccessLevel {
    OPEN(0), RESTRICTED(1);

    private final int value;

    AccessLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
