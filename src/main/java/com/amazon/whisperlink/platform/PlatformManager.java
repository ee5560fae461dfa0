/*
 * Process-wide platform holder. create loads the default delegate by reflection, and initialize
 * stores the manager that delegate describes as the single instance before attachDelegate fills in
 * its core, flags and channel maps from that same delegate. start waits for the core and, only on
 * the first unmatched call, starts the core, internal channels, consumer and external channels
 * before telling listeners. stop undoes this only when the shared start counter returns to zero.
 * Host change events are handed to background tasks and delivered through the event dispatcher,
 * and feature lookups try the core's services before the delegate.
 */
package com.amazon.whisperlink.platform;

import com.amazon.whisperlink.annotation.NonNull;
import com.amazon.whisperlink.annotation.Nullable;
import com.amazon.whisperlink.channel.ExternalChannel;
import com.amazon.whisperlink.channel.InternalChannel;
import com.amazon.whisperlink.platform.events.PlatformEventDispatcher;
import com.amazon.whisperlink.platform.listener.PlatformListener;
import com.amazon.whisperlink.rpc.AccountInfo;
import com.amazon.whisperlink.rpc.ConnectionInfo;
import com.amazon.whisperlink.util.ConsumerInitializer;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.NetworkEvent;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.ThreadUtils;

import java.lang.reflect.InvocationTargetException;
import java.security.InvalidParameterException;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PlatformManager {
    /**
     * Set once by initialize; a second initialization throws, and getInstance returns null until
     * the first one succeeds.
     */
    protected static PlatformManager instance;
    private static final String TAG = "PlatformManager";
    /**
     * volatile so isRunning, which takes no lock, sees the value last written by start or stop.
     */
    private volatile boolean running;
    protected PlatformCore<? extends PlatformParams> platform;
    private PlatformDelegate<? extends PlatformCore<?>> platformDelegate;
    /**
     * Holds the listeners and fans out started, stopped, sleep, wake, network and change
     * notifications to them.
     */
    protected PlatformEventDispatcher platformEvents = new PlatformEventDispatcher();
    /**
     * Overwritten by the delegate's answer in attachDelegate; sleep and wake both read this one
     * flag through isSleepSupported.
     */
    protected boolean wakeSupported = true;
    protected boolean secureSupported = false;
    /**
     * Empty until attachDelegate replaces both maps with the ones the delegate builds, so lookups
     * made earlier find nothing rather than hitting a null map.
     */
    protected Map<String, InternalChannel> internalChannels = new ConcurrentHashMap<>();
    protected Map<String, ExternalChannel> externalChannels = new ConcurrentHashMap<>();
    // Counts start() calls not yet matched by stop().
    protected static AtomicInteger startCount = new AtomicInteger();

    private static final String LOAD_ERROR_MESSAGE = "Could not load default Whisperlink SDK Implementation.";
    
    private static final int DEFAULT_VERSION = 1;
    /**
     * Must name a PlatformDelegate with an accessible constructor taking PlatformParams, because
     * create looks up exactly that constructor.
     */
    private static final String DEFAULT_IMPL_CLASS = "com.amazon.whisperlink.platform.PlatformInitializerImpl";

    // Instantiates the default implementation by reflection.
    public static synchronized PlatformManager create(PlatformParams params) {
        PlatformDelegate delegate;
        try {
            // Every failure to find, access or construct the class, including an exception thrown
            // inside its constructor or a delegate of the wrong type, becomes
            // IllegalArgumentException with the same message and the original cause kept.
            delegate = (PlatformDelegate) Class.forName(DEFAULT_IMPL_CLASS).getDeclaredConstructor(PlatformParams.class).newInstance(params);
        } catch (InstantiationException e) {
            throw new IllegalArgumentException(LOAD_ERROR_MESSAGE, e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(LOAD_ERROR_MESSAGE, e);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(LOAD_ERROR_MESSAGE, e);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(LOAD_ERROR_MESSAGE, e);
        } catch (SecurityException e) {
            throw new IllegalArgumentException(LOAD_ERROR_MESSAGE, e);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(LOAD_ERROR_MESSAGE, e);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException(LOAD_ERROR_MESSAGE, e);
        }
        // create and initialize both lock the class, so two threads calling create cannot both
        // pass the instance check.
        return initialize(delegate);
    }

    private static synchronized PlatformManager initialize(PlatformDelegate<? extends PlatformCore<?>> delegate) {
        if (instance != null) {
            throw new InvalidParameterException("Platform already initialized!!");
        }
        // The delegate decides the concrete manager class; PlatformOptionsBase returns a
        // CorePlatformManager.
        PlatformManager manager = delegate.createPlatformDescriptor();
        // instance is published before attachDelegate runs, so code called during attachment can
        // already reach the manager through getInstance or peekInstance.
        instance = manager;
        manager.attachDelegate(delegate);
        return manager;
    }

    /**
     * Same result as peekInstance; neither creates an instance.
     */
    public static synchronized PlatformManager getInstance() {
        return peekInstance();
    }

    public static synchronized PlatformManager peekInstance() {
        return instance;
    }
    
    /**
     * These settings are read from the delegate on each call, not cached, so they need
     * attachDelegate to have set it.
     */
    public boolean isAuthorizationRequired() {
        return this.platformDelegate.isAuthorizationRequired();
    }
    
    public boolean isPersistenceEnabled() {
        return this.platformDelegate.isPersistenceEnabled();
    }
    
    public String getConnectionPolicy() {
        return this.platformDelegate.getConnectionPolicy();
    }
    
    public boolean isLoggingEnabled() {
        return this.platformDelegate.isLoggingEnabled();
    }
    
    public boolean isLocalNetworkOnly() {
        return this.platformDelegate.isLocalNetworkOnly();
    }
    
    public PlatformExtensions getExtensions() {
        return this.platformDelegate.getExtensions();
    }
    
    public void onCertificateChanged() {
        Log.info(TAG, "Received certificate Changed - posting to WP Thread");
        // Listener delivery is handed to ThreadUtils.runInBackground under a task name of TAG plus
        // a suffix, not run inline on the caller's thread; account and name changes follow the
        // same pattern.
        ThreadUtils.runInBackground(TAG + "_certChanged", new Runnable() {
            public void run() {
                PlatformManager.this.platformEvents.notifyCertificateChanged();
            }
        });
    }
    
    public void onAccountChanged() {
        Log.info(TAG, "Received account Changed - posting to WP Thread");
        ThreadUtils.runInBackground(TAG + "_acctChanged", new Runnable() {
            public void run() {
                PlatformManager.this.platformEvents.notifyAccountChanged();
            }
        });
    }
    
    public void onNameChanged() {
        Log.info(TAG, "Received name Changed - posting to WP Thread");
        ThreadUtils.runInBackground(TAG + "_nameChanged", new Runnable() {
            public void run() {
                PlatformManager.this.platformEvents.notifyNameChanged();
            }
        });
    }
    
    public InternalChannel getInternalChannel(ConnectionInfo connectionInfo, String channelId) {
        // Only channelId selects the channel; connectionInfo is not read.
        return this.internalChannels.get(channelId);
    }

    public void onNetworkEvent(NetworkEvent event) {
        Log.debug(TAG, "onNetworkEvent " + event.toString());
        // Each external channel sees the event before platform listeners do, and a metric is
        // recorded only for events that report a change.
        for (ExternalChannel channel : this.externalChannels.values()) {
            channel.onNetworkEvent(event);
        }
        this.platformEvents.notifyNetworkEvent(event);
        if (event.hasChanged()) {
            Log.metric(null, null, Log.Metrics.Type.RECORD, 0.0);
        }
    }

    /**
     * Remote configuration changes go to the listeners through the event dispatcher, like the
     * platform's other changes.
     */
    public PlatformEventDispatcher getRemoteConfigHandler() {
        // Returns the same dispatcher that addListener and removeListener work on.
        return this.platformEvents;
    }

    public void addListener(PlatformListener listener) {
        this.platformEvents.addListener(listener);
    }

    protected <T extends PlatformCore<?>> void attachDelegate(PlatformDelegate<T> delegate) {
        this.platformDelegate = delegate;
        // The platform is started before createOptions builds the core, and both channel maps are
        // then built from that core, replacing the empty maps set when the manager was
        // constructed.
        this.platformDelegate.startPlatform();
        T core = delegate.createOptions();
        this.platform = core;
        this.wakeSupported = delegate.isWakeSupported();
        this.secureSupported = delegate.isSecureSupported();
        this.internalChannels = delegate.createChannels(core);
        this.externalChannels = delegate.createTransports(core);
    }    

    public void stopChannel(String channelId) {
        // Removing before stopping means a second stopChannel for the same id finds nothing and
        // only logs.
        ExternalChannel channel = this.externalChannels.remove(channelId);
        if (channel == null) {
            Log.info(TAG, "Could not get factory for channel :" + channelId);
            return;
        }
        Log.info(TAG, "Stopping channel :" + channelId + " and removing");
        channel.stop();
    }

    public boolean isSupported(AccountInfo accountInfo) {
        return this.platform.isSupported(accountInfo);
    }

    public synchronized <F extends PlatformFeature> boolean supports(Class<F> cls) {
        // The core's own services take precedence; a null core or delegate just skips that source,
        // so before attachment this returns false instead of throwing.
        return (this.platform != null && this.platform.hasService(cls)) || (this.platformDelegate != null && this.platformDelegate.supportsFeature(cls));
    }

    @NonNull
    public AccountInfo getAccountInfo(boolean refresh) {
        return this.platform.getAccountInfo(refresh);
    }

    public synchronized <F extends PlatformFeature> F getFeature(Class<F> cls) {
        F feature;
        // Same order as supports: a core service first, then a delegate feature, otherwise
        // FeatureNotSupportedException.
        if (this.platform == null || !this.platform.hasService(cls)) {
            if (this.platformDelegate == null || !this.platformDelegate.supportsFeature(cls)) {
                throw new FeatureNotSupportedException();
            }
            feature = this.platformDelegate.getFeature(cls);
        } else {
            feature = this.platform.getService(cls);
        }
        return feature;
    }

    public void removeListener(PlatformListener listener) {
        this.platformEvents.removeListener(listener);
    }

    public void start() throws org.apache.thrift.TException {
        Log.debug(TAG, "Starting; waiting on platform.waitForStart().");
        // Waiting happens outside the lock, so a thread blocked on the core does not hold this
        // manager's monitor against stop or the synchronized lookups.
        this.platform.waitForStart();
        synchronized (this) {
            // Example: the first start takes the counter to 1 and starts everything; a second
            // takes it to 2 and returns, so each counted start needs its own stop.
            int counter = startCount.incrementAndGet();
            if (counter > 1) {
                Log.debug(TAG, "Start request ignored; already started, counter=" + counter);
                return;
            }
            Log.debug(TAG, "Starting platform; counter=" + counter);
            // Start order is core, internal channels, consumer setup via startChannels, then
            // external channels; running is set and listeners are told only after all of them
            // returned.
            this.platform.start();
            Log.info(TAG, "Starting channel factories.");
            for (InternalChannel channel : this.internalChannels.values()) {
                channel.start();
            }
            Log.info(TAG, "Start; initializing consumer.");
            // Passes the core's platform description to ConsumerInitializer; subclasses may
            // override startChannels.
            startChannels();
            for (ExternalChannel channel : this.externalChannels.values()) {
                channel.start();
            }
            this.running = true;
            this.platformEvents.notifyStarted();
            Log.debug(TAG, "Started.");
        }    
    }

    public ExternalChannel getExternalChannel(@Nullable final String channelId) {
        // Null or empty ids return null with a warning instead of reaching the map lookup.
        if (!StringUtil.isEmpty(channelId)) {
            return this.externalChannels.get(channelId);
        }
        Log.warning(TAG, "Input channel id is null, can't query external channel");
        return null;
    }

    protected void startChannels() {
        ConsumerInitializer.initialize(getPlatformDescription());
    }

    @Deprecated
    public InternalChannel getInternalChannelById(@Nullable String channelId) {
        if (!StringUtil.isEmpty(channelId)) {
            return this.internalChannels.get(channelId);
        }
        Log.warning(TAG, "Input channel id is null, can't query internal channel");
        return null;
    }
    
    public void sleep() {
        Log.metric(null, null, Log.Metrics.Type.RECORD, 0.0);
        // The metric is recorded whether or not sleep is supported; listeners are notified only
        // when it is.
        if (isSleepSupported()) {
            this.platformEvents.notifySleep();
        } else {
            Log.debug(TAG, "Platform can't go to sleep mode nor wake up, skip");
        }
    }
    
    public void wake() {
        Log.metric(null, null, Log.Metrics.Type.RECORD, 0.0);
        if (isSleepSupported()) {
            this.platformEvents.notifyWake();
        } else {
            Log.debug(TAG, "Platform can't go to sleep mode nor wakeup, skip");
        }
    }
    
    public synchronized void stop() {
        Log.metric(null, null, Log.Metrics.Type.RECORD, 0.0);
        Log.debug(TAG, "Stopping.");
        // Listeners are told of the stop and running is cleared on every call, even when other
        // starts keep the channels running below.
        this.platformEvents.notifyStopped();
        this.running = false;
        // Example: after two starts, the first stop gives 1 and keeps everything running; the
        // second gives 0 and shuts down; a third gives -1 and is undone.
        int counter = startCount.decrementAndGet();
        Log.debug(TAG, "Stopping platform manager, counter=" + counter);
        if (counter >= 1) {
            Log.debug(TAG, "Stop aborted; other components are using the platform object; counter=" + counter);
        } else if (counter < 0) {
            // Undo the decrement so that the next start still takes the counter to 1.
            startCount.incrementAndGet();
            Log.debug(TAG, "Stop request ignored; already stopped.");
        } else {
            // Shutdown mirrors start in reverse: external channels, then internal channels, then
            // the core.
            for (ExternalChannel channel : this.externalChannels.values()) {
                channel.stop();
            }            
            for (InternalChannel channel : this.internalChannels.values()) {
                channel.stop();
            }
            this.platform.stop();
            Log.debug(TAG, "Stopped.");
        }
    }
    
    public String getPlatformUrl() {
        // Returns the delegate's platform type string; PlatformOptionsBase gives "memory".
        return this.platformDelegate.getPlatformType();
    }
    
    public boolean isRunning() {
        return this.running;
    }
    
    public void flushEvents() {
        this.platformEvents.flushEvents();
    }
    
    public FactoryRegistry getStateStore() {
        // The state store is whatever FactoryRegistry the delegate hands out.
        return this.platformDelegate.getStateStore();
    }
    
    public Collection<InternalChannel> getInternalChannels() {
        // Returns the map's values view, not a copy, so channels later added or removed through
        // the map show up here.
        return this.internalChannels.values();
    }
    
    public Collection<ExternalChannel> getExternalChannels() {
        return this.externalChannels.values();
    }
    
    public String getDeviceName() {
        return this.platform.getDeviceName();
    }
    
    public String getAccountId() {
        return this.platform.getAccountId();
    }
    
    public String getPlatformVersion() {
        return this.platform.getPlatformVersion();
    }
    
    public String getPlatformDescription() {
        return this.platform.getPlatformDescription();
    }
    
    public boolean isSleepSupported() {
        // Sleep and wake share the wakeSupported flag taken from the delegate.
        return this.wakeSupported;
    }
    
    public boolean isSecureSupported() {
        return this.secureSupported;
    }
    
    public long getTimeout() {
        // A fixed 5000, not taken from the delegate.
        return 5000L;
    }
    
    public boolean isMultiAccount() {
        return this.platformDelegate.isMultiAccount();
    }
}
