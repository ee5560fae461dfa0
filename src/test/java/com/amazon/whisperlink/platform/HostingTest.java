/*
 * Exercises hosting against a WhisperPlay started under Robolectric, for an app whose WhisperPlay
 * XML declares the service "declared". start fakes the package, its meta-data and its XML
 * resource, then starts WhisperPlay through a context that reports that package. Tests host Caller
 * services, whose caller() returns the ClientInfo of the current call, and wait on a States
 * listener's latches for start and stop. They check each outcome through the ids the registrar
 * lists for the local device. The @After method stops WhisperPlay after each test.
 */
package com.amazon.whisperlink.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Xml;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class HostingTest {
    /** The driver a test hosts. */
    public interface Caller {
        ClientInfo caller();
    }

    /**
     * Each latch opens on the first callback of its kind, so one States object serves one hosting;
     * the loop below builds a new one per round.
     */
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

    /**
     * Used both as the installed package's name and as the package name of the context given to
     * WhisperPlay.
     */
    static final String DECLARING_APP = "com.example.declaring";

    /**
     * Starts WhisperPlay for an app whose "whisperplay" meta-data names its WhisperPlay XML, which
     * declares the service "declared". The platform reads it when the first start creates it.
     */
    static void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = DECLARING_APP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = DECLARING_APP;
        info.applicationInfo.metaData = new Bundle();
        // The meta-data value is the same resource id that getXml below answers for; the two
        // numbers have to match.
        info.applicationInfo.metaData.putInt("whisperplay", 0x7f120000);
        shadowOf(app.getPackageManager()).installPackage(info);
        XmlPullParser parser = Xml.newPullParser();
        // The XML declares a single service, so after start the registrar lists only "declared".
        parser.setInput(new StringReader("<whisperplay><service serviceId=\"declared\"/></whisperplay>"));
        // XmlResourceParser is an interface, so a dynamic proxy stands in for it and forwards each
        // call to the XmlPullParser method with the same name and parameter types; a method
        // XmlPullParser lacks fails in getMethod.
        XmlResourceParser xml = (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(), new Class<?>[]{XmlResourceParser.class},
                (proxy, method, args) -> XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes()).invoke(parser, args));
        // Registered under the package name, so that package's resources are looked up here; any
        // other id falls back to the real resources.
        ShadowPackageManager.resources.put(DECLARING_APP, new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
            @Override
            public XmlResourceParser getXml(int id) {
                return id == 0x7f120000 ? xml : super.getXml(id);
            }
        });
        // The wrapper changes only the package name, so the platform reads the meta-data installed
        // for DECLARING_APP.
        WhisperPlayTest.start(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return DECLARING_APP;
            }
        });
    }

    static ServiceHost host() {
        return (ServiceHost) WhisperPlayImpl.getInstance().getHostingController();
    }

    static ServiceEndpoint hostCaller(ServiceConfiguration config, States states) throws Exception {
        // The lambda asks the host for client info each time caller() runs, so the answer depends
        // on the thread serving the call.
        return host().hostService(config, Caller.class, () -> host().getClientInfo(), states);
    }

    static List<String> registeredIds() throws Exception {
        List<String> ids = new ArrayList<>();
        // Keeps the registrar's order, so tests can compare exact lists.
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
        start();
        States states = new States();
        ServiceEndpoint endpoint = hostCaller(new ServiceConfiguration("caller"), states);
        // Waits for onServiceStarted before checking the endpoint and the registrar.
        WhisperPlayTest.await(states.started);
        assertEquals("caller", endpoint.getServiceId());
        assertEquals(WhisperLinkUtil.getLocalDevice(false).getUuid(), endpoint.getDeviceUuid());
        // The declared service is listed first, ahead of the one hosted at run time.
        assertEquals(Arrays.asList("declared", "caller"), registeredIds());

        // Stopping an unknown id or a null endpoint throws nothing and stops nothing, as the later
        // checks show.
        host().stopService("unknown");
        host().stopService((ServiceEndpoint) null);
        host().stopService(endpoint);
        WhisperPlayTest.await(states.stopped);
        // Only the hosted service leaves the registrar; the declared one stays listed.
        assertEquals(Collections.singletonList("declared"), registeredIds());
    }

    @Test
    public void aServiceWithoutIdGetsOneFromTheRegistrarAndStopsWithTheRest() throws Exception {
        start();
        States states = new States();
        // A null id makes the registrar assign one, which the returned endpoint reports.
        ServiceEndpoint endpoint = hostCaller(new ServiceConfiguration(null), states);
        WhisperPlayTest.await(states.started);
        assertNotNull(endpoint.getServiceId());
        assertEquals(Arrays.asList("declared", endpoint.getServiceId()), registeredIds());

        ((HostingManager) host()).stopAllServices();
        // stopAllServices also stops a service hosted without an id, firing its stop callback.
        WhisperPlayTest.await(states.stopped);
        assertEquals(Collections.singletonList("declared"), registeredIds());
    }

    @Test
    public void aServiceIsHostedByTheIdTheRegistrarLists() throws Exception {
        start();
        // The restart checks that a second start does not list "declared" twice.
        new WhisperPlayTest().stopWhisperPlay();
        start();
        assertEquals(Collections.singletonList("declared"), registeredIds());
        // A declared service stays listed once its server stops, so it can be hosted again.
        for (int i = 0; i < 2; i++) {
            States states = new States();
            // Hosting by id takes a declared service's id; the caller returns null here, since
            // only the lifecycle is checked.
            ServiceEndpoint endpoint = host().hostServiceById("declared", Caller.class, () -> null, states);
            WhisperPlayTest.await(states.started);
            assertEquals("declared", endpoint.getServiceId());
            assertEquals(Collections.singletonList("declared"), registeredIds());
            host().stopService(endpoint);
            WhisperPlayTest.await(states.stopped);
        }
        // An id the XML does not declare is refused with IllegalArgumentException, here through
        // the overload without a state listener.
        assertThrows(IllegalArgumentException.class, () -> host().hostServiceById("undeclared", Caller.class, () -> null));
    }

    @Test
    public void hostingBeforeStartIsRefused() {
        // A HostingManager used before any start refuses to host with NotStartedException.
        assertThrows(NotStartedException.class, () -> new HostingManager().hostService(new ServiceConfiguration("early"), Caller.class, () -> null));
    }

    @Test
    public void clientInfoNamesTheCallerOnAServerThreadOnly() throws Exception {
        start();
        hostCaller(new ServiceConfiguration("caller"), null);
        // On the test thread, outside any server call, getClientInfo returns null.
        assertNull(host().getClientInfo());

        // WPServer.call serves caller() on service "caller" over a loopback transport, so the
        // ClientInfo reflects that transport: its device id, its app id, and the inet channel
        // reported as LOCAL_NETWORK.
        ClientInfo info = (ClientInfo) WPServer.call(new ClientTransport("device-1", "app-1", "loopback", "inet"), "caller", "caller");
        assertEquals("device-1", info.getUuid());
        assertEquals("app-1", info.getAppId());
        assertEquals("LOCAL_NETWORK", info.getChannelId());
        // With a null app id the info reports APPID, and the bt channel id passes through
        // unchanged.
        info = (ClientInfo) WPServer.call(new ClientTransport("device-2", null, "loopback", "bt"), "caller", "caller");
        assertEquals("APPID", info.getAppId());
        assertEquals("bt", info.getChannelId());
    }
}
