/*
 * These Robolectric tests check the single platform manager that every test shares, reached
 * through manager(). That helper creates the instance only when none exists yet. Tests that start
 * the platform stop it again so that the start count returns to where it was. Channels and
 * listeners added to the manager's public maps are removed at the end, wherever later tests would
 * otherwise see them. Events go either through the manager's own methods or through a real Android
 * broadcast. Tests that can be called back on another thread record into CopyOnWriteArrayLists and
 * use latches.
 */
package com.amazon.whisperlink.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.util.Log;

import com.amazon.whisperlink.channel.BaseChannel;
import com.amazon.whisperlink.channel.ExternalChannel;
import com.amazon.whisperlink.config.RemoteConfiguration;
import com.amazon.whisperlink.core.platform.ControllerFeature;
import com.amazon.whisperlink.model.Attribute;
import com.amazon.whisperlink.model.Description;
import com.amazon.whisperlink.model.Device;
import com.amazon.whisperlink.model.Route;
import com.amazon.whisperlink.platform.feature.AccountManager;
import com.amazon.whisperlink.platform.feature.DefaultFeature;
import com.amazon.whisperlink.platform.feature.DefaultFeatureImpl;
import com.amazon.whisperlink.platform.listener.PlatformListener;
import com.amazon.whisperlink.port.android.feature.AndroidContextFeature;
import com.amazon.whisperlink.util.NetworkEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class PlatformManagerTest {
    /** An external channel that writes what happens to it into a shared log. */
    static class Recording extends BaseChannel implements ExternalChannel {
        /**
         * The list is shared with the test and with other channels, so the order of entries shows
         * the order of calls across them.
         */
        final List<String> log;

        Recording(String id, List<String> log) {
            super(id);
            this.log = log;
        }

        @Override
        public void start() {
            log.add(getId() + " start");
        }

        @Override
        public void stop() {
            log.add(getId() + " stop");
        }

        @Override
        public Route getRoute() {
            return null;
        }

        @Override
        public void onNetworkEvent(NetworkEvent event) {
            log.add(getId() + " network");
        }
    }

    /**
     * create is reached only when peekInstance returns null, because thePlatformIsCreatedOnce
     * shows that a second create throws.
     */
    static PlatformManager manager() {
        PlatformManager manager = PlatformManager.peekInstance();
        return manager != null ? manager : PlatformManager.create(new AndroidPlatformParams(RuntimeEnvironment.getApplication()));
    }

    static ControllerFeature.Controller controller() {
        return manager().getFeature(ControllerFeature.class).getController();
    }

    @Test
    public void thePlatformIsCreatedOnce() {
        PlatformManager manager = manager();
        assertSame(manager, PlatformManager.peekInstance());
        // A second create throws InvalidParameterException even with fresh params, and getInstance
        // still returns the first manager.
        assertThrows(InvalidParameterException.class, () -> PlatformManager.create(new AndroidPlatformParams(RuntimeEnvironment.getApplication())));
        assertSame(manager, PlatformManager.getInstance());
    }

    @Test
    public void startsAreCountedAndTheLastStopTearsDownInReverseOrder() throws Exception {
        PlatformManager manager = manager();
        // A stop before any start is ignored and leaves the count as it was.
        manager.stop();
        List<String> log = new CopyOnWriteArrayList<>();
        // The channels go straight into the manager's maps before start, so start picks them up
        // with the built-in ones.
        manager.internalChannels.put("in", new Recording("in", log));
        // Network events may arrive from the platform's receiver; this test records starts and stops.
        manager.externalChannels.put("out", new Recording("out", log) {
            @Override
            public void onNetworkEvent(NetworkEvent event) {
            }
        });
        manager.addListener(new PlatformListener() {
            @Override
            public void onStarted() {
                log.add("started");
            }

            @Override
            public void onStopped() {
                log.add("stopped");
            }
        });
        // The first start brings up the controller and the built-in inet channel.
        manager.start();
        assertTrue(manager.isRunning());
        assertTrue(controller().isStarted());
        assertTrue(manager.getExternalChannel("inet").isAvailable());
        // A second start only raises the count, so the log holds one round of starts: internal
        // channels, then external ones, then listeners.
        manager.start();
        assertEquals(Arrays.asList("in start", "out start", "started"), log);

        // Going from two starts to one already reports not running and tells listeners stopped,
        // yet the channels stay up.
        manager.stop();
        assertFalse(manager.isRunning());
        assertTrue(manager.getExternalChannel("inet").isAvailable());
        manager.stop();
        // Only the last stop tears down, in reverse order: "out stop" before "in stop", after both
        // "stopped" notices.
        assertEquals(Arrays.asList("in start", "out start", "started", "stopped", "stopped", "out stop", "in stop"), log);
        assertFalse(manager.getExternalChannel("inet").isAvailable());
        assertFalse(controller().isStarted());
        // Removing the recorders keeps them out of the tests that run after this one on the same
        // manager.
        manager.internalChannels.remove("in");
        manager.externalChannels.remove("out");
    }

    @Test
    public void eventsReachTheListeners() throws Exception {
        PlatformManager manager = manager();
        List<String> log = new CopyOnWriteArrayList<>();
        // Three change callbacks, one per call below, and they may arrive on another thread, so
        // the test waits on a latch rather than checking at once.
        CountDownLatch changes = new CountDownLatch(3);
        // Two network notices are expected, one from the direct onNetworkEvent call and one from
        // the connectivity broadcast.
        CountDownLatch broadcast = new CountDownLatch(2);
        manager.externalChannels.put("out", new Recording("out", log));
        manager.addListener(new PlatformListener() {
            @Override
            public void onCertificateChanged() {
                changes.countDown();
            }

            @Override
            public void onAccountChanged() {
                changes.countDown();
            }

            @Override
            public void onNameChanged() {
                changes.countDown();
            }

            @Override
            public void onNetworkEvent(NetworkEvent event) {
                log.add("listener network");
                broadcast.countDown();
            }

            @Override
            public void onSleep() {
                log.add("sleep");
            }

            @Override
            public void onWake() {
                log.add("wake");
            }
        });
        manager.onCertificateChanged();
        manager.onAccountChanged();
        manager.onNameChanged();
        WhisperPlayTest.await(changes);
        // The log shows that the external channel hears the event before the listener does.
        manager.onNetworkEvent(new NetworkEvent(true, false));
        manager.sleep();
        manager.wake();
        // sleep and wake are checked straight away, with no latch, so the test expects them to be
        // delivered before the calls return.
        assertEquals(Arrays.asList("out network", "listener network", "sleep", "wake"), log);
        manager.externalChannels.remove("out");

        manager.start();
        // A second start of the core, with no stop between, keeps its receivers working.
        manager.platform.start();
        // The broadcast has to reach the platform's receiver and come out as the listener's second
        // network notice.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        WhisperPlayTest.await(broadcast);
        manager.stop();
    }

    @Test
    public void channelsAreFoundByIdAndStoppedOneByOne() throws Exception {
        PlatformManager manager = manager();
        assertEquals("inet", manager.getExternalChannel("inet").getChannelId());
        assertEquals("memory", manager.getInternalChannelById("memory").getDescription().getId());
        // Null and empty ids both give null rather than throwing.
        assertNull(manager.getExternalChannel(null));
        assertNull(manager.getExternalChannel(""));
        assertNull(manager.getInternalChannelById(""));

        manager.start();
        ExternalChannel cloud = manager.getExternalChannel("cloud");
        assertTrue(cloud.isAvailable());
        // stopChannel both stops the channel and drops it, so a later lookup returns null.
        manager.stopChannel("cloud");
        assertFalse(cloud.isAvailable());
        assertNull(manager.getExternalChannel("cloud"));
        // Stopping an id that is no longer there is tolerated without an exception.
        manager.stopChannel("cloud");
        manager.stop();
    }

    @Test
    public void featuresComeFromTheCoreThenTheDelegate() {
        PlatformManager manager = manager();
        assertTrue(manager.supports(ControllerFeature.class));
        // The platform keeps the context of the test that created it, an Application of this package.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), manager.getFeature(AndroidContextFeature.class).getContext().getPackageName());
        // Before any delegate factory is registered, an unsupported feature makes getFeature throw
        // FeatureNotSupportedException.
        assertFalse(manager.supports(AccountManager.class));
        assertThrows(FeatureNotSupportedException.class, () -> manager.getFeature(AccountManager.class));

        AccountManager accounts = info -> { };
        DefaultFeature delegateDefault = new DefaultFeatureImpl();
        Map<Class<?>, Object> factories = new LinkedHashMap<>();
        factories.put(AccountManager.class, accounts);
        factories.put(DefaultFeature.class, delegateDefault);
        // After these factories are registered in the state store, features the core lacks are
        // answered from them.
        manager.getStateStore().addFactories(factories);
        assertTrue(manager.supports(AccountManager.class));
        assertSame(accounts, manager.getFeature(AccountManager.class));
        // DefaultFeature is still answered by the core, because the core is asked before the
        // delegate.
        assertNotSame(delegateDefault, manager.getFeature(DefaultFeature.class));
    }

    @Test
    public void aChangedRemoteConfigurationReachesThePlatformListeners() {
        PlatformManager manager = manager();
        List<String> received = new CopyOnWriteArrayList<>();
        manager.addListener(new PlatformListener() {
            @Override
            public void onConfigurationChanged(String configuration) {
                received.add(configuration);
            }
        });
        RemoteConfiguration.getInstance().setConfiguration("{\"poll\":60}");
        // Setting the same configuration twice notifies listeners once, so the received list holds
        // a single entry.
        RemoteConfiguration.getInstance().setConfiguration("{\"poll\":60}");
        assertEquals(Collections.singletonList("{\"poll\":60}"), received);
    }

    @Test
    public void theFactoryRegistryRejectsAMapWithAWronglyTypedFactory() {
        FactoryRegistry registry = new FactoryRegistry();
        // Factories added for the same class pile up in insertion order, giving [first, second].
        registry.addFactories(Collections.<Class<?>, Object>singletonMap(CharSequence.class, "first"));
        registry.addFactories(Collections.<Class<?>, Object>singletonMap(CharSequence.class, new StringBuilder("second")));
        Map<Class<?>, Object> bad = new LinkedHashMap<>();
        bad.put(Number.class, 1);
        bad.put(CharSequence.class, 2);
        // The Integer under CharSequence makes addFactories throw for the whole map.
        assertThrows(IllegalArgumentException.class, () -> registry.addFactories(bad));
        assertEquals("[first, second]", registry.getFactories(CharSequence.class).toString());
        // Number stays empty even though its entry was valid, so the rejected map adds nothing at
        // all.
        assertEquals(Collections.emptyList(), registry.getFactories(Number.class));
    }

    @Test
    public void theDeviceIsACopyWithARoutePerAvailableChannel() throws Exception {
        PlatformManager manager = manager();
        manager.start();
        // The cast reaches the core Platform, which exposes getDevice and matchesDevice.
        Platform<?> core = (Platform<?>) manager.platform;
        Device device = core.getDevice(false);
        assertEquals(manager.getExternalChannel("inet").getRoute().getIpv4(), device.getRoutes().get("inet").getIpv4());
        // Only "inet" gets a route here.
        assertEquals(Collections.singleton("inet"), device.getRoutes().keySet());
        device.putRoute("fake", new Route("nowhere"));
        // A route added to the returned device does not show up on the next call, so each call
        // hands back a separate copy.
        assertFalse(core.getDevice(false).getRoutes().containsKey("fake"));

        // Matching goes by uuid alone: a different name with the same uuid matches, while another
        // uuid or null does not.
        assertTrue(core.matchesDevice(new Device("another name", device.getUuid(), 1)));
        assertFalse(core.matchesDevice(new Device("", "other", 0)));
        assertFalse(core.matchesDevice(null));
        manager.stop();
    }

    @Test
    public void aServiceDescriptionBecomesACoreDescription() {
        ServiceDescriptionBuilder builder = new ServiceDescriptionBuilder();
        builder.id = "svc";
        builder.attributes.add(new Attribute());
        builder.flags = 4;
        // The empty braces build the description through an anonymous subclass.
        ServiceDescriptionBase service = new ServiceDescriptionBase(builder) {
        };
        Description core = service.toCoreDescription();
        assertEquals("svc", service.getId());
        assertEquals(1, core.getAttributes().size());
        // The builder set no fields, so the core description carries null for them.
        assertNull(core.getFields());
        assertEquals(4, core.getFlags());
        assertEquals("ServiceDescription", core.getServiceType());
    }

    @Test
    public void theLoggerWritesDebugOnlyWhenDebuggableOrEnabled() {
        Application app = RuntimeEnvironment.getApplication();
        // With the debuggable flag cleared, only the global debug switch decides whether debug
        // lines are written.
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        AndroidLogger logger = new AndroidLogger(app);
        // Clearing the shadow log first means the count below sees only lines written in this
        // test.
        ShadowLog.clear();
        logger.debug("Tag", "hidden", null);
        com.amazon.whisperlink.util.Log.enableDebugLogs();
        logger.debug("Tag", "shown", null);
        // Debug logging is turned off again before the error line, so the error is written
        // whatever the switch says.
        com.amazon.whisperlink.util.Log.disableDebugLogs();
        logger.error("Tag", "failed", null);
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // A new logger is built after the flag changes, and it writes debug lines with the global
        // switch off.
        new AndroidLogger(app).debug("Tag", "debuggable", null);

        List<ShadowLog.LogItem> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AndroidLogger.TAG)) {
            // Messages are written as the caller's tag, " - ", then the text, and the prefix
            // filter keeps out other lines under the same logger tag.
            if (item.msg.startsWith("Tag - ")) {
                logs.add(item);
            }
        }
        // The three lines are "shown", the error and "debuggable", and "hidden" is missing.
        assertEquals(3, logs.size());
        assertEquals("Tag - shown", logs.get(0).msg);
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertEquals("Tag - debuggable", logs.get(2).msg);
    }
}
