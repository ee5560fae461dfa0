// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the core's PlatformManager, which also hands out the core's local device.
package com.amazon.whisperlink.core.platform;

import com.amazon.whisperlink.model.Device;
import com.amazon.whisperlink.platform.Platform;
import com.amazon.whisperlink.platform.PlatformManager;

public class CorePlatformManager extends PlatformManager {
    public Device getDevice(boolean eager) {
        return ((Platform<?>) this.platform).getDevice(eager);
    }
}
