/*
 * Runs the shared WhisperPlay lifecycle as one process-wide instance, counting references by
 * registered lifecycle listeners. Adding the first listener runs StartTask, which connects to the
 * platform and moves STOPPED to STARTING. The platform connection callbacks then queue ready and
 * not-ready tasks, and handleServiceDiscoveryReady moves the state to STARTED and sends onCreate
 * and onReady. Removing the last listener schedules a delayed shutdown, while stop or a failed
 * connect forces one. State, refCount and startPending change under stateLock, and listener
 * callbacks run on other threads.
 */
package com.amazon.whisperlink.platform;

import android.content.Context;
import android.content.Intent;

import com.amazon.whisperlink.annotation.NotNull;
import com.amazon.whisperlink.platform.feature.AccountManager;
import com.amazon.whisperlink.services.android.PlatformConnectionListener;
import com.amazon.whisperlink.services.android.PlatformConnector;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperplay.LifecycleListener;
import com.amazon.whisperplay.NotStartedException;
import com.amazon.whisperplay.PlatformInfo;
import com.amazon.whisperplay.StartFailedException;
import com.amazon.whisperplay.WhisperPlay;
import com.amazon.whisperplay.discovery.DiscoveryController;
import com.amazon.whisperplay.hosting.HostingController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.concurrent.GuardedBy;

public class WhisperPlayImpl implements WhisperPlay {
    private static final String LOG_TAG = "WhisperPlayImpl";
    private Context context;
    private DiscoveryManager discovery;
    private HostingManager hosting;
    private GuardedPlatformInfo platformInfo;
    /**
     * 10 seconds converted to milliseconds, so 10000. It is used each time refCount drops to zero,
     * and setTearDownDelay replaces it.
     */
    private long tearDownDelay = TimeUnit.MILLISECONDS.convert(10, TimeUnit.SECONDS);
    private Object stateLock = new Object();

    /**
     * Every write happens under stateLock. The field is volatile so that isStarted, checkStarted
     * and PlatformReadyTask can read it without taking the lock.
     */
    @GuardedBy("stateLock")
    private volatile State state = State.STOPPED;
    private final Runnable delayedShutDownRunnable = new DelayedShutDownTask();

    /**
     * Counts the listeners added since the last shutdown. Going from 0 to 1 starts WhisperPlay,
     * going from 1 to 0 schedules the delayed shutdown, and ShutDownTask resets it to 0.
     */
    @GuardedBy("stateLock")
    private int refCount = 0;

    /**
     * Set when a start is triggered before the state reaches STARTED. It tells
     * handleServiceDiscoveryReady to send onCreate to every listener once, and is then cleared.
     */
    @GuardedBy("stateLock")
    private volatile boolean startPending = false;

    /**
     * The copy-on-write list lets invokeListeners iterate on another thread while add and remove
     * tasks change it. addIfAbsent keeps duplicates out.
     */
    private CopyOnWriteArrayList<LifecycleListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Records which listeners have received onReady, so that removal and shutdown send onNotReady
     * only to those.
     */
    private Set<LifecycleListener> readyListeners = Collections.synchronizedSet(new HashSet<LifecycleListener>());

    /**
     * Per-listener events from postListenerEvent run on this executor. Broadcasts to several
     * listeners use separate ThreadUtils tasks instead.
     */
    private ExecutorService executor = com.amazon.whisperlink.util.ThreadUtils.newExecutor("WPLifecycle");

    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches this class, and JVM
     * class initialization makes that creation happen once across threads.
     */
    private static class SingletonHolder {
        private static final WhisperPlayImpl INSTANCE = new WhisperPlayImpl();

        public static WhisperPlayImpl getInstance() {
            return INSTANCE;
        }
    }

    private WhisperPlayImpl() {
        state = State.STOPPED;
    }

    public static WhisperPlayImpl getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Transitions: STOPPED to STARTING on a successful connect, or to UNRECOVERABLE_ERROR when
     * connect fails. STARTING becomes STARTED on service discovery ready, and STARTED falls back
     * to STARTING when the platform is not ready. StartTask refuses to run from
     * UNRECOVERABLE_ERROR, so only a shutdown returns that state to STOPPED.
     */
    enum State {
        STOPPED("STOPPED"),
        STARTING("STARTING"),
        STARTED("STARTED"),
        UNRECOVERABLE_ERROR("UNRECOVERABLE_ERROR"),;

        State(String label) {
            this.label = label;
        }

        private final String label;

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Returns null when the platform lacks the feature, so callers must check the result.
     */
    private <T extends PlatformFeature> T getPlatformComponent(@NotNull Class<T> type) {
        if (PlatformManager.peekInstance().supports(type)) {
            return PlatformManager.peekInstance().getFeature(type);
        }
        return null;
    }

    private enum LifecycleEvent {
        onCreate,
        onReady,
        onNotReady,
        onDestroy
    }

    /**
     * Hands one listener's callback to the executor, so callers holding stateLock never run
     * listener code themselves.
     */
    private void postListenerEvent(final LifecycleListener listener, final LifecycleEvent callbackFunction, final Exception cause) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                invokeListener(listener, callbackFunction, cause);
            }
        });
    }

    /**
     * The collection is iterated later on a new ThreadUtils task. A live collection such as
     * listeners is therefore read as it stands when the task runs, which is why ShutDownTask
     * passes copies.
     */
    private void invokeListeners(final Collection<LifecycleListener> listenerCollection, final LifecycleEvent callbackFunction, final Exception cause) {
        com.amazon.whisperlink.util.ThreadUtils.execute("WhisperPlayImpl_invkLsn", new Runnable() {
            @Override
            public void run() {
                Log.debug(LOG_TAG, String.format("invokeListeners: callback function: %s, Listeners: %s", callbackFunction, listenerCollection));

                for (LifecycleListener listener : listenerCollection) {
                    invokeListener(listener, callbackFunction, cause);
                }
            }
        });
    }

    /**
     * Proceeds only from STOPPED. It creates any missing managers and then connects. If connect
     * returns false, it marks UNRECOVERABLE_ERROR and sends onDestroy with a StartFailedException
     * to every listener.
     */
    class StartTask implements Runnable {
        @Override
        public void run() {
            synchronized (stateLock) {
                if (state == State.STARTED || state == State.STARTING) {
                    Log.debug(LOG_TAG, "WhisperPlay already started");
                    return;
                } else if (state != State.STOPPED) {
                    Log.warning(LOG_TAG, "WhisperPlay is not stopped. Cannot start WhisperPlay.");
                    return;
                }

                // discovery is nulled on shutdown, so a fresh DiscoveryManager is created on each
                // restart. hosting and platformInfo are kept and reused.
                if (discovery == null) {
                    discovery = new DiscoveryManager(WhisperPlayImpl.this);
                }

                if (hosting == null) {
                    hosting = new HostingManager();
                }

                if (platformInfo == null) {
                    platformInfo = new GuardedPlatformInfo(WhisperPlayImpl.this);
                }

                // Connect to the platform
                Log.debug(LOG_TAG, "start with platformListener:" + String.valueOf(platformListener) + ";" + this);
                // Success only sets STARTING. STARTED is set later, when
                // handleServiceDiscoveryReady runs.
                if (PlatformConnector.connect(context, platformListener)) {
                    state = State.STARTING;
                } else {
                    state = State.UNRECOVERABLE_ERROR;
                    invokeListeners(listeners, LifecycleEvent.onDestroy, new StartFailedException("Cannot start WhisperPlay"));
                }
            }
        }
    }

    /**
     * The scheduled task calls shutDown without force, so it does nothing if a listener was added
     * again before it fires.
     */
    private void scheduleShutDown(long delay) {
        com.amazon.whisperlink.util.ThreadUtils.schedule("WhisperPlayImpldelayShutDn", delayedShutDownRunnable, delay);

        Log.debug(LOG_TAG, String.format("scheduled shut down with delay %d", delay));
    }

    private class DelayedShutDownTask implements Runnable {
        @Override
        public void run() {
            Log.debug(LOG_TAG, "running delayed shut down...");
            shutDown(false, null);
        }
    }

    /**
     * Exceptions from listener code are logged and swallowed, so one failing listener cannot stop
     * delivery to the rest. onReady adds the listener to readyListeners before calling it, so it
     * counts as ready even if its onReady throws.
     */
    private void invokeListener(LifecycleListener listener, LifecycleEvent callbackFunction, Exception cause) {
        Log.debug(LOG_TAG, String.format("invokeListener: callback function: %s, Listener: %s", callbackFunction, listener));

        try {
            switch (callbackFunction) {
                case onCreate:
                    listener.onCreate();
                    break;
                case onReady:
                    readyListeners.add(listener);
                    listener.onReady();
                    break;
                case onNotReady:
                    listener.onNotReady();
                    break;
                case onDestroy:
                    listener.onDestroy(cause);
                    break;
            }
        } catch (Exception e) {
            Log.error(LOG_TAG, "LifecycleListener error", e);
        }
    }

    /**
     * Adding a listener that is already registered only logs a warning and leaves refCount
     * unchanged.
     */
    private class AddListenerTask implements Runnable {
        private final LifecycleListener listener;

        AddListenerTask(LifecycleListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            if (!listeners.addIfAbsent(listener)) {
                Log.warning(LOG_TAG, "Listener is already added.");
                return;
            }

            synchronized (stateLock) {
                refCount++;
                Log.debug(LOG_TAG, "addListener, refCount:" + refCount);
                // Only the first listener triggers a start. startPending makes
                // handleServiceDiscoveryReady send onCreate to everyone registered; while still
                // STARTED, the listener gets its own onCreate below instead.
                if (refCount == 1) {
                    startPending = state != State.STARTED; // onCreate will be invoked when starting
                    com.amazon.whisperlink.util.ThreadUtils.execute("WhisperPlayImpl_start", new StartTask());
                }

                if (state == State.STARTED) {
                    // Listener is just added, we need to callback with onCreate() and onReady():
                    postListenerEvent(listener, LifecycleEvent.onCreate, null);
                    postListenerEvent(listener, LifecycleEvent.onReady, null);
                }
            }
        }
    }

    /**
     * A listener that was never added, null included, only logs a warning. Otherwise the listener
     * gets onNotReady if it had received onReady, then onDestroy with no cause, both through the
     * executor.
     */
    private class RemoveListenerTask implements Runnable {
        private final LifecycleListener listener;

        RemoveListenerTask(LifecycleListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            if (!listeners.remove(listener)) {
                Log.warning(LOG_TAG, "Listener has never been added.");
                return;
            }

            if (readyListeners.remove(listener)) {
                postListenerEvent(listener, LifecycleEvent.onNotReady, null);
            }
            postListenerEvent(listener, LifecycleEvent.onDestroy, null);

            synchronized (stateLock) {
                refCount--;
                Log.debug(LOG_TAG, String.format("removeListener, refCount:%d", refCount));

                // Reaching zero does not stop at once. The delayed non-forced shutdown gives a new
                // listener tearDownDelay, by default 10000 ms, to keep the session alive.
                if (refCount == 0) {
                    scheduleShutDown(tearDownDelay);
                }
            }
        }
    }

    /**
     * Reads state without the lock and ignores readiness that arrives after shutdown. Otherwise it
     * starts device services and notifies discovery.
     */
    private class PlatformReadyTask implements Runnable {
        @Override
        public void run() {
            if (state == State.STOPPED) {
                Log.warning(LOG_TAG, "Platform ready after WP shut down. Ignoring...");
                return;
            }

            com.amazon.whisperlink.device.DeviceServices.getInstance().start();

            if (discovery != null) {
                Log.debug(LOG_TAG, "invoking Discovery onPlatformReady");
                discovery.onPlatformReady();
            }
        }
    }

    private class PlatformNotReadyTask implements Runnable {
        @Override
        public void run() {
            // Falling back to STARTING makes checkStarted throw until service discovery reports
            // ready again. A not-ready signal that arrives after shutdown is dropped.
            synchronized (stateLock) {
                if (state == State.STOPPED) {
                    Log.warning(LOG_TAG, "Platform not ready after WP shut down. Ignoring...");
                    return;
                }
                state = State.STARTING;
            }

            // These notifications run after stateLock is released. discovery can be null here if a
            // shutdown cleared it in the meantime.
            if (discovery != null) {
                discovery.onPlatformNotReady();
            }

            if (hosting != null) {
                hosting.notifyPlatformNotReady();
            }

            invokeListeners(listeners, LifecycleEvent.onNotReady, null);
        }
    }

    /**
     * Both disconnect outcomes are treated as platform not ready. A failed connect forces a
     * shutdown that passes StartFailedException to each listener's onDestroy.
     */
    private final PlatformConnectionListener platformListener = new PlatformConnectionListener() {
        @Override
        public void onDisconnected() {
            Log.info(LOG_TAG, "onDisconnected");
            handlePlatformNotReady();
        }

        @Override
        public void onDisconnectFailed(int reason) {
            Log.info(LOG_TAG, "onDisconnectFailed");
            handlePlatformNotReady();
        }

        @Override
        public void onConnected() {
            Log.info(LOG_TAG, "onConnected");
            handlePlatformReady();
        }

        @Override
        public void onConnectFailed(int reason) {
            Log.info(LOG_TAG, "onConnectFailed");
            shutDown(true, new StartFailedException("Cannot start WhisperPlay"));
        }
    };

    private void handlePlatformReady() {
        Log.debug(LOG_TAG, "onPlatformReady");
        com.amazon.whisperlink.util.ThreadUtils.execute("WhisperPlayImpl_rdy", new PlatformReadyTask());
    }

    private void handlePlatformNotReady() {
        Log.debug(LOG_TAG, "onPlatformNotReady");
        com.amazon.whisperlink.util.ThreadUtils.execute("WhisperPlayImpl_notRdy", new PlatformNotReadyTask());
    }

    @Override
    public void setTearDownDelay(long delay) {
        // Zero is allowed and makes the shutdown run without delay. The new value applies the next
        // time refCount reaches zero.
        if (delay < 0) {
            throw new IllegalArgumentException("Tear down delay value should be 0 or larger");
        }
        tearDownDelay = delay;

        Log.debug(LOG_TAG, String.format("new tear down delay set to %d", delay));
    }

    @Override
    public void addLifecycleListener(@NotNull Context applicationContext, @NotNull LifecycleListener listener) {
        if (applicationContext == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        if (listener == null) {
            throw new IllegalArgumentException("LifecycleListener cannot be null");
        }

        // Every add overwrites context, and StartTask connects with the most recent one. Argument
        // checks run on the caller's thread, but registration happens later on a background task,
        // so the listener is not yet registered when this method returns.
        context = applicationContext;
        com.amazon.whisperlink.util.ThreadUtils.execute("WhisperPlayImpl_addLsn", new AddListenerTask(listener));
    }

    /**
     * Leaves lifecycle state untouched: it only broadcasts the flag to the caller's own package,
     * so it works whether or not WhisperPlay is started.
     */
    @Override
    public void setMobileConnectionAllowed(@NotNull Context context, boolean isAllowed) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        Log.info(LOG_TAG, "isMobileConnectionAllowed set to " + isAllowed + " " + context.getPackageName());
        Intent intent = new Intent("com.amazon.whisperplay.intent.mobile");
        intent.putExtra("com.amazon.whisperplay.intent.mobile.extra", isAllowed);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void removeLifecycleListener(@NotNull LifecycleListener listener) {
        com.amazon.whisperlink.util.ThreadUtils.execute("WhisperPlayImpl_remLsn", new RemoveListenerTask(listener));
    }

    public void setProperties(@NotNull Map<String, String> properties) {
        if (properties == null) {
            throw new IllegalArgumentException("Properties map cannot be null");
        }
        // Account and device name are sent together. If only one key is present, the other goes
        // into Info as null. Nothing happens when no AccountManager is available.
        if (properties.containsKey("ACCOUNT") || properties.containsKey("DEVICE_NAME")) {
            AccountManager accountManager = getPlatformComponent(AccountManager.class);
            if (accountManager != null) {
                AccountManager.Info info = new AccountManager.Info();
                info.account = properties.get("ACCOUNT");
                info.deviceName = properties.get("DEVICE_NAME");
                accountManager.update(info);
            }
        }
        if (properties.containsKey("ENABLE_DEBUG_LOGS")) {
            // The match against "true" ignores case: "TRUE" enables debug logs, while "yes" or "1"
            // disables them. A present key needs a non-null value.
            if (properties.get("ENABLE_DEBUG_LOGS").toLowerCase().equals(String.valueOf(true))) {
                Log.enableDebugLogs();
            } else {
                Log.disableDebugLogs();
            }
        }
    }

    /**
     * A forced shutdown ignores registered listeners. A non-forced one, the delayed shutdown,
     * proceeds only when no listeners remain. Either way the work runs on a background task.
     */
    void shutDown(boolean forced, Exception reason) {
        com.amazon.whisperlink.util.ThreadUtils.execute("WhisperPlayImpl_shutDn", new ShutDownTask(forced, reason));
    }

    @Override
    public void stop() {
        // Forces teardown even with listeners registered, and each of them gets onDestroy with a
        // null cause.
        shutDown(true, null);
    }

    /**
     * Under stateLock it notifies listeners, clears both lists, and shuts down and discards
     * discovery, so the next start builds a new one. It then stops hosting services and device
     * services, disconnects, and sets STOPPED. A concurrent StartTask waits for the lock and then
     * finds STOPPED.
     */
    private class ShutDownTask implements Runnable {
        private final boolean force;
        private final Exception cause;

        ShutDownTask(final boolean force, final Exception cause) {
            this.force = force;
            this.cause = cause;
        }

        @Override
        public void run() {
            synchronized (stateLock) {
                if (state == State.STOPPED) {
                    Log.debug(LOG_TAG, "WhisperPlay already stopped");
                    return;
                }

                if (!force && !listeners.isEmpty()) {
                    Log.debug(LOG_TAG, "There is LifecycleListener, skip shut down");
                    return;
                }

                Log.debug(LOG_TAG, "shutDown");
                // Resetting refCount keeps it in step with the cleared listener list, so the next
                // add counts from 1 and triggers a new start.
                refCount = 0;

                // Copies are taken because the originals are cleared right below while the
                // callbacks run asynchronously. toArray copies the synchronized set under its lock.
                invokeListeners(Arrays.asList(readyListeners.toArray(new LifecycleListener[0])), LifecycleEvent.onNotReady, null);

                readyListeners.clear();

                invokeListeners(new ArrayList<>(listeners), LifecycleEvent.onDestroy, cause);

                listeners.clear();

                if (discovery != null) {
                    discovery.shutdown();
                    discovery = null;
                }

                if (hosting != null) {
                    hosting.stopAllServices();
                }

                com.amazon.whisperlink.device.DeviceServices.getInstance().stop();

                Log.debug(LOG_TAG, "shutDown with platformListener:" + String.valueOf(platformListener) + ";" + this);
                PlatformConnector.disconnect(platformListener);
                state = State.STOPPED;
            }
        }
    }

    /**
     * Returns null before the first start, and again after any shutdown, because discovery is
     * discarded there.
     */
    public DiscoveryController getDiscoveryController() {
        return discovery;
    }

    /**
     * Returns null until the first StartTask runs. After that hosting is kept and reused across
     * restarts.
     */
    public HostingController getHostingController() {
        return hosting;
    }

    public PlatformInfo getCallback() {
        return platformInfo;
    }

    /**
     * Throws in every state except STARTED, including STARTING after the platform reports not
     * ready.
     */
    public void checkStarted() throws NotStartedException {
        if (!isStarted()) {
            throw new NotStartedException();
        }
    }

    public boolean isStarted() {
        return state == State.STARTED;
    }

    /**
     * Accepted in any state other than STOPPED, and moves the state to STARTED. startPending
     * limits onCreate to once per start, but onReady goes to every listener on each call. The live
     * listeners list is passed, so dispatch sees the list as it is when the task runs.
     */
    public void handleServiceDiscoveryReady() {
        Log.debug(LOG_TAG, "onServiceDiscoveryReady");
        synchronized (stateLock) {
            if (state == State.STOPPED) {
                Log.warning(LOG_TAG, "Platform ready after WP shut down. Ignoring...");
                return;
            }

            state = State.STARTED;
            if (startPending) {
                invokeListeners(listeners, LifecycleEvent.onCreate, null);
                startPending = false;
            }
            invokeListeners(listeners, LifecycleEvent.onReady, null);
        }
    }
}
