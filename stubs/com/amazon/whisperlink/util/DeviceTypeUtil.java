// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): device type rules.
package com.amazon.whisperlink.util;

public final class DeviceTypeUtil {
    /**
     * Typed (non-zero) devices keep their serial number at the security daemon; a plain
     * computer (type 0) has none there.
     */
    public static boolean needsSerialNumber(int deviceType) {
        return deviceType != 0;
    }
}
