// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a hosted service whose id the registrar gives it.
package com.amazon.whisperlink.services;

import com.amazon.whisperlink.model.CallbackEndpoint;

public interface CallbackService extends HostedService {
    String getServiceId();

    CallbackEndpoint getResponse();

    void onResult(CallbackEndpoint response);
}
