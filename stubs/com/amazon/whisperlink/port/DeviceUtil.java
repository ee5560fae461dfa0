// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the device id: Android's id, or where it has none, a name-based UUID of the device model and app.
package com.amazon.whisperlink.port;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class DeviceUtil {
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null) {
            return id;
        }
        String seed = Build.MANUFACTURER + "/" + Build.MODEL + "/" + context.getPackageName();
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
