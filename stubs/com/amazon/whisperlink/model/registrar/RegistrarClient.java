// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the registrar client a hosted service registers through.
package com.amazon.whisperlink.model.registrar;

import com.amazon.whisperlink.model.ServiceDescription;
import com.amazon.whisperlink.service.Registrar;

import org.apache.thrift.TException;

import java.util.List;

public class RegistrarClient extends Registrar.Client implements RegistrarIface {
    public void registerService(ServiceDescription description, List<String> hints) throws TException {
        Registrar.register(description);
    }
}
