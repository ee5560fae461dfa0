// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a service the core runs: a channel or a discovery handler.
package com.amazon.whisperlink.core.platform;

import android.content.Context;

import com.amazon.whisperlink.core.ServiceDescription;

public interface CoreService {
    ServiceDescription getDescription();

    void setContext(Context context);
}
