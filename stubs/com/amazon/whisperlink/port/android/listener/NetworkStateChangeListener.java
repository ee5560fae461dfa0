// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the receiver of network changes.
package com.amazon.whisperlink.port.android.listener;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public abstract class NetworkStateChangeListener extends BroadcastReceiver {
    public abstract IntentFilter getIntentFilter();
}
