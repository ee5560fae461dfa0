// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the receiver of clock changes, which logs them.
package com.amazon.whisperlink.core.android.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amazon.whisperlink.util.Log;

public class TimeChangeListener extends BroadcastReceiver {
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.info("TimeChangeListener", "Clock changed: " + intent.getAction());
    }
}
