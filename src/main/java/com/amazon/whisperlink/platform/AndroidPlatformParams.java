package com.amazon.whisperlink.platform;

import android.content.Context;

/**
 * Params of the Android platform, built from a Context: the delegate is built from them and
 * hands them on to the core.
 */
public class AndroidPlatformParams extends PlatformInitParams {
    public AndroidPlatformParams(Context context) {
        this.context = context;
    }
}
