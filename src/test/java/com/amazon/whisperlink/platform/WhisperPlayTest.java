/*
 * These Robolectric tests drive the shared WhisperPlayImpl through lifecycle listeners. Adding a
 * listener starts WhisperPlay, and each helper start() waits for that listener's onReady. Removing
 * listeners or calling stop ends it, and each listener then receives notReady and destroy. Because
 * callbacks come from other threads, the await helpers bound every wait to about ten seconds, with
 * latches or by polling. The @After step waits until both WhisperPlay and the platform have
 * stopped, so every test begins from a stopped state.
 */
package com.amazon.whisperlink.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.amazon.whisperlink.platform.feature.AccountManager;
import com.amazon.whisperlink.services.android.PlatformConnectionListener;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperplay.LifecycleListener;
import com.amazon.whisperplay.NotStartedException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WhisperPlayTest {
    static final WhisperPlayImpl WP = WhisperPlayImpl.getInstance();

    /** Records the lifecycle callbacks one listener receives. */
    static class Recorder implements LifecycleListener {
        final List<String> events = new CopyOnWriteArrayList<>();
        final CountDownLatch ready = new CountDownLatch(1);
        final CountDownLatch destroyed = new CountDownLatch(1);

        @Override
        public void onCreate() {
            events.add("create");
        }

        @Override
        public void onReady() {
            events.add("ready");
            ready.countDown();
        }

        @Override
        public void onNotReady() {
            events.add("notReady");
        }

        @Override
        public void onDestroy(Exception cause) {
            events.add("destroy");
            destroyed.countDown();
        }
    }

    static void await(CountDownLatch latch) throws InterruptedException {
        // A false result from the latch means the ten seconds ran out, and the assertion fails
        // with "timed out".
        assertTrue("timed out", latch.await(10, TimeUnit.SECONDS));
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // It polls up to 1000 times at 10 ms, about ten seconds.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        // It checks once more after the loop, so a condition that turns true during the last sleep
        // still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    static Recorder start() throws InterruptedException {
        return start(RuntimeEnvironment.getApplication());
    }

    /** Starts WhisperPlay with a listener and waits until it is ready. */
    static Recorder start(Context context) throws InterruptedException {
        Recorder listener = new Recorder();
        // Adding a listener starts WhisperPlay if it is not already started.
        WP.addLifecycleListener(context, listener);
        await(listener.ready);
        return listener;
    }

    @After
    public void stopWhisperPlay() throws InterruptedException {
        WP.stop();
        // peekInstance is null when no test has created the platform yet, and that counts as
        // stopped.
        await(() -> !WP.isStarted() && (PlatformManager.peekInstance() == null || !PlatformManager.peekInstance().isRunning()));
    }

    @Test
    public void startAndStopRunTheListenersCallbacksInOrder() throws Exception {
        // A zero delay lets removal of the last listener stop WhisperPlay without waiting.
        WP.setTearDownDelay(0);
        Recorder first = start();
        assertTrue(WP.isStarted());
        assertTrue(PlatformManager.peekInstance().isRunning());

        Recorder late = start();
        // Removing a listener that is not the last one still gives it notReady and destroy, while
        // WhisperPlay stays started for the first listener.
        WP.removeLifecycleListener(late);
        await(late.destroyed);
        assertEquals(Arrays.asList("create", "ready", "notReady", "destroy"), late.events);
        assertTrue(WP.isStarted());

        WP.removeLifecycleListener(first);
        await(first.destroyed);
        await(() -> !WP.isStarted());
        assertEquals(Arrays.asList("create", "ready", "notReady", "destroy"), first.events);
        // Once stopped, the callback refuses calls with NotStartedException.
        assertThrows(NotStartedException.class, () -> WP.getCallback().getAccountId());

        Recorder again = start();
        WP.stop();
        await(again.destroyed);
        await(() -> !PlatformManager.peekInstance().isRunning());
        assertEquals(Arrays.asList("create", "ready", "notReady", "destroy"), again.events);
    }

    @Test
    public void aDisconnectAfterShutDownLeavesWhisperPlayStartable() throws Exception {
        start();
        WP.stop();
        await(() -> !WP.isStarted());
        // The private listener is read by reflection to deliver a disconnect after shutdown, and
        // start() below must still succeed afterwards.
        Field platformListener = WhisperPlayImpl.class.getDeclaredField("platformListener");
        platformListener.setAccessible(true);
        ((PlatformConnectionListener) platformListener.get(WP)).onDisconnected();
        start();
    }

    @Test
    public void propertiesReachTheAccountManagerAndTheLogs() throws Exception {
        start();
        List<AccountManager.Info> updates = new CopyOnWriteArrayList<>();
        AccountManager accountManager = updates::add;
        // The account manager is registered as a platform factory, so property updates reach it.
        PlatformManager.peekInstance().getStateStore().addFactories(Collections.<Class<?>, Object>singletonMap(AccountManager.class, accountManager));
        Map<String, String> properties = new HashMap<>();
        properties.put("ACCOUNT", "alice");
        properties.put("DEVICE_NAME", "Den");
        properties.put("ENABLE_DEBUG_LOGS", "TRUE");
        // ACCOUNT and DEVICE_NAME arrive together as one Info, and "TRUE" turns debug logging on.
        WP.setProperties(properties);
        assertEquals("alice", updates.get(0).account);
        assertEquals("Den", updates.get(0).deviceName);
        assertTrue(Log.debugEnabled);
        WP.setProperties(Collections.singletonMap("ENABLE_DEBUG_LOGS", "no"));
        assertFalse(Log.debugEnabled);
        // The second call has no account or name, so it adds no update, and "no" turns debug
        // logging off.
        assertEquals(1, updates.size());

        Application app = RuntimeEnvironment.getApplication();
        WP.setMobileConnectionAllowed(app, true);
        // The first broadcast sent by the application is expected to carry the mobile setting.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.amazon.whisperplay.intent.mobile", sent.getAction());
        // The broadcast is limited to the application's own package.
        assertEquals(app.getPackageName(), sent.getPackage());
        assertTrue(sent.getBooleanExtra("com.amazon.whisperplay.intent.mobile.extra", false));
    }

    @Test
    public void invalidArgumentsAreRejected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertThrows(IllegalArgumentException.class, () -> WP.addLifecycleListener(null, new Recorder()));
        assertThrows(IllegalArgumentException.class, () -> WP.addLifecycleListener(app, null));
        assertThrows(IllegalArgumentException.class, () -> WP.setTearDownDelay(-1));
        assertThrows(IllegalArgumentException.class, () -> WP.setProperties(null));
        assertThrows(IllegalArgumentException.class, () -> WP.setMobileConnectionAllowed(null, true));
        // Starting after the rejected calls shows they left WhisperPlay startable.
        start();
    }
}
