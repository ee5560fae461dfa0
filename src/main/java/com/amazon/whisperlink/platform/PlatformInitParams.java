package com.amazon.whisperlink.platform;

import android.content.Context;

/**
 * What a platform core is initialized from.
 */
public class PlatformInitParams implements PlatformParams {
    public Context context;
}
