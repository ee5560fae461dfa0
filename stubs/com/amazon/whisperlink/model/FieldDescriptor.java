// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a service field, data only.
package com.amazon.whisperlink.model;

public class FieldDescriptor {
}
