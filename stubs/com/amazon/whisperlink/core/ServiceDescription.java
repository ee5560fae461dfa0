// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): what the core knows of a service it runs.
package com.amazon.whisperlink.core;

import com.amazon.whisperlink.model.Description;

public interface ServiceDescription {
    String getId();

    String getEndpoint();

    Description toCoreDescription();
}
