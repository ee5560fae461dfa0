// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the registrar's interface for hosting.
package com.amazon.whisperlink.model.registrar;

import com.amazon.whisperlink.service.Registrar;

public interface RegistrarIface extends Registrar.Iface {
}
