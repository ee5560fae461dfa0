// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the caller's API.
package com.amazon.whisperplay;

import android.content.Context;

public interface WhisperPlay {
    void addLifecycleListener(Context context, LifecycleListener listener);

    void removeLifecycleListener(LifecycleListener listener);

    void setTearDownDelay(long delay);

    void setMobileConnectionAllowed(Context context, boolean isAllowed);

    void stop();
}
