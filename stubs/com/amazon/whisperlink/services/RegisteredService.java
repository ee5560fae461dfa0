// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): a hosted service that registers its own description.
package com.amazon.whisperlink.services;

import com.amazon.whisperlink.model.registrar.RegistrarClient;

import org.apache.thrift.TException;

import java.util.List;

public interface RegisteredService extends HostedService {
    void dispatch(RegistrarClient callback, List<String> hints) throws TException;
}
