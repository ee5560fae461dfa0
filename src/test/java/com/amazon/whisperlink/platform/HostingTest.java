package com.amazon.whisperlink.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.amazon.whisperlink.model.ServiceDescription;
import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.services.WPServer;
import com.amazon.whisperlink.transport.ClientTransport;
import com.amazon.whisperlink.util.WhisperLinkUtil;
import com.amazon.whisperplay.NotStartedException;
import com.amazon.whisperplay.ServiceEndpoint;
import com.amazon.whisperplay.hosting.ClientInfo;
import com.amazon.whisperplay.hosting.ServiceConfiguration;
import com.amazon.whisperplay.hosting.ServiceHost;
import com.amazon.whisperplay.hosting.ServiceStateListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class HostingTest {
    /** The driver a test hosts. */
    public interface Caller {
        ClientInfo caller();
    }

    static class States implements ServiceStateListener {
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch stopped = new CountDownLatch(1);

        @Override
        public void onServiceStarted() {
            started.countDown();
        }

        @Override
        public void onServiceStopped() {
            stopped.countDown();
        }
    }

    static ServiceHost host() {
        return (ServiceHost) WhisperPlayImpl.getInstance().getHostingController();
    }

    static ServiceEndpoint hostCaller(ServiceConfiguration config, States states) throws Exception {
        return host().hostService(config, Caller.class, () -> host().getClientInfo(), states);
    }

    static List<String> registeredIds() throws Exception {
        List<String> ids = new ArrayList<>();
        for (ServiceDescription description : new Registrar.Client().getServices(WhisperLinkUtil.getLocalDevice(false))) {
            ids.add(description.getServiceId());
        }
        return ids;
    }

    @After
    public void stopWhisperPlay() throws InterruptedException {
        new WhisperPlayTest().stopWhisperPlay();
    }

    @Test
    public void aServiceWithAnIdIsHostedRegisteredAndStopped() throws Exception {
        WhisperPlayTest.start();
        States states = new States();
        ServiceEndpoint endpoint = hostCaller(new ServiceConfiguration("caller"), states);
        WhisperPlayTest.await(states.started);
        assertEquals("caller", endpoint.getServiceId());
        assertEquals(WhisperLinkUtil.getLocalDevice(false).getUuid(), endpoint.getDeviceUuid());
        assertEquals(Collections.singletonList("caller"), registeredIds());

        host().stopService("unknown");
        host().stopService((ServiceEndpoint) null);
        host().stopService(endpoint);
        WhisperPlayTest.await(states.stopped);
        assertEquals(Collections.emptyList(), registeredIds());
    }

    @Test
    public void aServiceWithoutIdGetsOneFromTheRegistrarAndStopsWithTheRest() throws Exception {
        WhisperPlayTest.start();
        States states = new States();
        ServiceEndpoint endpoint = hostCaller(new ServiceConfiguration(null), states);
        WhisperPlayTest.await(states.started);
        assertNotNull(endpoint.getServiceId());
        assertEquals(Collections.singletonList(endpoint.getServiceId()), registeredIds());

        ((HostingManager) host()).stopAllServices();
        WhisperPlayTest.await(states.stopped);
        assertEquals(Collections.emptyList(), registeredIds());
    }

    @Test
    public void aServiceIsHostedByTheIdTheRegistrarLists() throws Exception {
        WhisperPlayTest.start();
        hostCaller(new ServiceConfiguration("declared"), null);
        States states = new States();
        ServiceEndpoint endpoint = host().hostServiceById("declared", Caller.class, () -> null, states);
        WhisperPlayTest.await(states.started);
        assertEquals("declared", endpoint.getServiceId());
        assertThrows(IllegalArgumentException.class, () -> host().hostServiceById("undeclared", Caller.class, () -> null));
    }

    @Test
    public void hostingBeforeStartIsRefused() {
        assertThrows(NotStartedException.class, () -> new HostingManager().hostService(new ServiceConfiguration("early"), Caller.class, () -> null));
    }

    @Test
    public void clientInfoNamesTheCallerOnAServerThreadOnly() throws Exception {
        WhisperPlayTest.start();
        hostCaller(new ServiceConfiguration("caller"), null);
        assertNull(host().getClientInfo());

        ClientInfo info = (ClientInfo) WPServer.call(new ClientTransport("device-1", "app-1", "loopback", "inet"), "caller", "caller");
        assertEquals("device-1", info.getUuid());
        assertEquals("app-1", info.getAppId());
        assertEquals("LOCAL_NETWORK", info.getChannelId());
        info = (ClientInfo) WPServer.call(new ClientTransport("device-2", null, "loopback", "bt"), "caller", "caller");
        assertEquals("APPID", info.getAppId());
        assertEquals("bt", info.getChannelId());
    }
}
