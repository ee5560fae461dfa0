// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): annotation, a declaration only.
package com.amazon.whisperlink.annotation;

public @interface NotNull {
}
