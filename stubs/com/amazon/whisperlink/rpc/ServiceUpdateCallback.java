// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the callback the registrar pushes discovery updates to.
package com.amazon.whisperlink.rpc;

import com.amazon.whisperlink.service.ServiceRecord;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TProtocol;

import java.util.List;
import java.util.Map;

public final class ServiceUpdateCallback {
    public interface Iface {
        void onServicesUpdated(Map<String, String> filter, List<ServiceRecord> services);

        void onRefreshComplete(Map<String, String> filter);
    }

    /**
     * The registrar stand-in calls the Iface in this process; no wire protocol reaches it.
     */
    public static class Processor<I extends Iface> implements TProcessor {
        private final I iface;

        public Processor(I iface) {
            this.iface = iface;
        }

        @Override
        public void process(TProtocol in, TProtocol out) throws TException {
            throw new TException("No wire protocol in this stand-in; the registrar calls " + iface + " directly");
        }
    }
}
