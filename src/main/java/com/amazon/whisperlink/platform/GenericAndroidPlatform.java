/*
 * Sets up and runs a generic Android device as the platform. initialize() takes the Android
 * context, builds a feature map keyed by feature class, creates the local device record and the
 * remote-configuration subscription, starts the channel manager's controller and parses the
 * service XML that the app declares. start() restarts the controller if needed, registers network
 * and time broadcast receivers on a fresh handler thread, passes the parsed services to the core
 * service manager and starts the hash-services provider on its own thread; stop() undoes these
 * steps. initialize() must run before any other call, because the context, feature map, local
 * device and service registry it sets are read by the later methods.
 */
package com.amazon.whisperlink.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.amazon.whisperlink.annotation.Markers;
import com.amazon.whisperlink.cache.CacheTimeout;
import com.amazon.whisperlink.channel.ExternalChannel;
import com.amazon.whisperlink.config.RemoteConfiguration;
import com.amazon.whisperlink.core.android.ServiceXmlParser;
import com.amazon.whisperlink.core.android.listener.TimeChangeListener;
import com.amazon.whisperlink.core.platform.ControllerFeature;
import com.amazon.whisperlink.core.platform.CoreManager;
import com.amazon.whisperlink.core.platform.HashServicesFeature;
import com.amazon.whisperlink.model.Device;
import com.amazon.whisperlink.model.DeviceInfo;
import com.amazon.whisperlink.model.DeviceProperties;
import com.amazon.whisperlink.model.Route;
import com.amazon.whisperlink.platform.feature.ChannelFeature;
import com.amazon.whisperlink.platform.feature.ChannelManager;
import com.amazon.whisperlink.platform.feature.DefaultFeature;
import com.amazon.whisperlink.platform.feature.DefaultFeatureImpl;
import com.amazon.whisperlink.platform.feature.NetworkFeature;
import com.amazon.whisperlink.port.DeviceUtil;
import com.amazon.whisperlink.port.android.AndroidHashServicesProvider;
import com.amazon.whisperlink.port.android.feature.AndroidContextFeature;
import com.amazon.whisperlink.port.android.listener.NetworkStateChangeListener;
import com.amazon.whisperlink.rpc.AccountInfo;
import com.amazon.whisperlink.transport.TransportManager;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@Markers.TypeMarker
public class GenericAndroidPlatform implements Platform<PlatformInitParams>, AndroidContextFeature {
    /**
     * Receives remote-configuration pushes and forwards only real changes: a null update, or one
     * equal to the stored string, is dropped, so the same configuration is never passed on twice
     * in a row.
     */
    private class ConfigurationListener implements RemoteConfiguration.Listener {
        private ConfigurationListener() {
        }

        @Override
        public void onConfigurationUpdated(String configuration) {
            Log.info(TAG, "onConfigurationUpdated().");
            if (configuration != null && !configuration.equals(GenericAndroidPlatform.this.remoteConfig)) {
                // The field is set before the handler is notified, so a getRemoteConfig() call
                // made while the handler runs already returns the new string.
                GenericAndroidPlatform.this.remoteConfig = configuration;
                PlatformManager.peekInstance().getRemoteConfigHandler().onConfigurationChanged(configuration);
            }
        }
    }

    /**
     * DEVICE_TYPE, OS_TYPE and SSO_TYPE feed the local DeviceInfo, the remote-config request
     * headers and getPlatformDescription().
     */
    public static final String DEVICE_TYPE = "Computer";
    public static final String OS_TYPE = "Android";
    public static final String SSO_TYPE = "AOSP";
    private static final String TAG = "GenericAndroidPlatform";
    /**
     * Returned by getAppPackageName() while no context is set, that is, before initialize().
     */
    private static final String DEFAULT_PACKAGE = "com.amzn.wp.default";
    /**
     * Sent as the wp_version config header and returned by getPlatformVersion().
     */
    private static final String WP_VERSION = "2.5.250049.00";
    /**
     * Null means no time receiver is registered; the register and unregister helpers rely on this.
     */
    protected TimeChangeListener timeChangeListener;
    private Context context;
    /**
     * The handler and its thread are created again on each start() and the thread is quit on
     * stop(); both broadcast receivers run on this thread.
     */
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * Built once in initialize() and passed to the ChannelManager; getDevice() also locks on it
     * while it refreshes routes.
     */
    private Device localDevice;
    private AndroidHashServicesProvider hashServicesProvider;
    private ChannelManager channelManager;
    /**
     * The map returned by logger.getProviders() is stored and then extended with hash, default,
     * controller, channel, network and context entries during initialize().
     */
    private Map<Class<? extends PlatformFeature>, PlatformFeature> services;
    private NetworkStateChangeListener networkStateListener;
    /**
     * Null until initialize(); holds the services and dial services parsed from the app's metadata
     * XML, which start() hands to the core service manager.
     */
    private ServiceXmlParser serviceRegistry = null;
    private String remoteConfig;

    /**
     * Creates and registers the network receiver only when none is set, so repeated calls do
     * nothing. If registration throws, the field is reset to null so a later call can try again,
     * and the error is rethrown unchecked with its cause.
     */
    private void registerNetworkListener(Handler handler) {
        Log.debug(TAG, "Seting up network state change listener, listner=" + this.networkStateListener);
        if (this.networkStateListener == null) {
            this.networkStateListener = new GenericAndroidNetworkStateChangeListener(this.context, handler, this);
            try {
                Log.info(TAG, "Registering network state change listener, listener=" + this.networkStateListener);
                // Passing the handler makes the receiver run on the platform's handler thread
                // instead of the main thread; the null permission means senders need no permission
                // for the filtered broadcasts.
                this.context.registerReceiver(this.networkStateListener, this.networkStateListener.getIntentFilter(), null, handler);
            } catch (Exception e) {
                this.networkStateListener = null;
                throw new RuntimeException("Starting NetworkStateChangeListener failed", e);
            }
        }
    }

    /**
     * Installs the logger first so every later Log call goes through it. The hash feature reads
     * hashServicesProvider each time it is asked, so it returns null until initialize() creates
     * the provider a few steps later.
     */
    private void initServices(AndroidLogger logger) {
        Log.setLogger(logger);
        this.services = logger.getProviders();
        this.services.put(HashServicesFeature.class, new HashServicesFeature() {
            @Override
            public HashServicesProvider getProvider() {
                return GenericAndroidPlatform.this.hashServicesProvider;
            }
        });
        this.services.put(DefaultFeature.class, new DefaultFeatureImpl());
    }

    /**
     * Returns true only when both arguments are non-null and the unregister call does not throw;
     * any exception is logged and turned into false instead of being passed on.
     */
    private boolean unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context != null && receiver != null) {
            try {
                context.unregisterReceiver(receiver);
                return true;
            } catch (Exception e) {
                Log.warning(TAG, "Could not deregister receiver", e);
                return false;
            }
        }
        Log.debug(TAG, "Fail to deregister receiver due to invalid input, context=" + context + ", receiver=" + receiver);
        return false;
    }

    /**
     * Same pattern as registerNetworkListener(): registers once, and on failure clears the field
     * so the next call can retry before rethrowing.
     */
    private void registerTimeListener(Handler handler) {
        if (this.timeChangeListener == null) {
            this.timeChangeListener = new TimeChangeListener();
            try {
                this.context.registerReceiver(this.timeChangeListener, this.timeChangeListener.getIntentFilter(), null, handler);
            } catch (Exception e) {
                this.timeChangeListener = null;
                throw new RuntimeException("Starting timeChangeListener failed");
            }
        }
    }

    /**
     * Builds the device with an empty first argument, the id from DeviceUtil and an empty route
     * map that refreshRoutes() fills later; its DeviceInfo comes from the Build fields.
     */
    private void initLocalDevice() {
        String deviceId = DeviceUtil.getDeviceId(this.context);
        this.localDevice = new Device("", deviceId, 0);
        this.localDevice.setRoutes(new HashMap<>());
        DeviceInfo deviceInfo = new DeviceInfo(DEVICE_TYPE, OS_TYPE, Build.MANUFACTURER, Build.MODEL,
                Build.VERSION.RELEASE, Build.VERSION.INCREMENTAL);
        deviceInfo.setProperties(new DeviceProperties());
        deviceInfo.properties.setVersion((short) 1);
        this.localDevice.setDeviceInfo(deviceInfo);
    }

    /**
     * Must run after initLocalDevice(), because the device_id header is read from localDevice.uuid
     * through getDeviceId(). The string that addListener returns becomes the first remoteConfig,
     * and later pushes are compared against it.
     */
    private void initRemoteConfig() {
        Map<String, String> configHeader = new HashMap<>();
        configHeader.put("sso_type", SSO_TYPE);
        configHeader.put("device_id", getDeviceId());
        configHeader.put("android_version", Build.VERSION.RELEASE);
        configHeader.put("wp_version", WP_VERSION);
        RemoteConfiguration.getInstance().initialize(this.context, configHeader, true);
        Log.debug(TAG, "initRemoteConfiguration().");
        this.remoteConfig = RemoteConfiguration.getInstance().addListener(new ConfigurationListener());
    }

    /**
     * createHandlerThread() starts the thread before getLooper() is called; getLooper() blocks
     * until that started thread has its looper.
     */
    private Handler createHandler() {
        this.handlerThread = createHandlerThread();
        this.handler = new Handler(this.handlerThread.getLooper());
        return this.handler;
    }

    private HandlerThread createHandlerThread() {
        this.handlerThread = new HandlerThread("GenericAndroidPlatform");
        this.handlerThread.start();
        return this.handlerThread;
    }

    /**
     * quit() ends the looper and drops pending messages, interrupt() wakes the thread if it is
     * blocked, and clearing the field makes repeated calls do nothing.
     */
    private void stopHandlerThread() {
        if (this.handlerThread != null) {
            this.handlerThread.quit();
            this.handlerThread.interrupt();
            this.handlerThread = null;
        }
    }

    /**
     * The field is cleared even when unregistering fails, so the next registerNetworkListener()
     * call always creates a new receiver.
     */
    private void unregisterNetworkListener() {
        Log.info(TAG, "Tearing down network state change listener, listner=" + this.networkStateListener);
        if (this.networkStateListener != null) {
            unregisterReceiver(this.context, this.networkStateListener);
            this.networkStateListener = null;
        }
    }

    private void unregisterTimeListener() {
        Log.info(TAG, "Tearing down time change listener");
        if (this.timeChangeListener != null) {
            unregisterReceiver(this.context, this.timeChangeListener);
            this.timeChangeListener = null;
        }
    }

    @Override
    public Device getDevice(boolean eager) {
        synchronized (this.localDevice) {
            refreshRoutes();
            return new Device(this.localDevice);
        }
    }

    @Override
    public String getAppPackageName() {
        return this.context != null ? this.context.getPackageName() : DEFAULT_PACKAGE;
    }

    @Override
    public void initialize(PlatformInitParams params) {
        this.context = params.context;
        initServices(new AndroidLogger(this.context));
        Log.info(TAG, "Initializing.");
        initLocalDevice();
        initRemoteConfig();
        this.channelManager = new ChannelManager(this.context, this.localDevice);
        this.services.put(ControllerFeature.class, this.channelManager);
        this.services.put(ChannelFeature.class, this.channelManager);
        this.services.put(NetworkFeature.class, this.channelManager);
        this.services.put(AndroidContextFeature.class, this);
        this.channelManager.getController().start();
        this.hashServicesProvider = new AndroidHashServicesProvider(this.context);
        this.serviceRegistry = new ServiceXmlParser(this.context, new PlatformComponentFactory());
        // Any failure while reading or parsing the XML is caught and logged, so initialization
        // still finishes, just without hosted services.
        try {
            PackageManager pm = this.context.getPackageManager();
            // Without GET_META_DATA, ai.metaData is not filled in.
            ApplicationInfo ai = pm.getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            // The whisperplay metadata entry holds an XML resource id; without the entry no XML is
            // parsed.
            if (ai.metaData == null || !ai.metaData.containsKey("whisperplay")) {
                Log.info(TAG, "No Whisperplay XML, will not be hosting any services");
            } else {
                // getInt reads the resource id, getXml opens that XML from the app's own
                // resources, and the package name is passed along to the parser.
                this.serviceRegistry.parse(pm.getResourcesForApplication(ai).getXml(ai.metaData.getInt("whisperplay")), ai.packageName);
                Log.debug(TAG, "Found " + this.serviceRegistry.services.size() + " services, and " + this.serviceRegistry.dialServices.size() + " dial services in " + ai.packageName + " xml");
            }
        } catch (Exception e) {
            Log.error(TAG, "Error parsing Application XML file. No services will be hosted", e);
        }
        Log.info(TAG, "Initialized.");
    }

    @Override
    public boolean matchesDevice(Device device) {
        // Compares only uuids; a null device or null uuid gives false.
        return device != null && device.uuid != null && device.uuid.equals(this.localDevice.uuid);
    }

    @Override
    public <F extends PlatformFeature> boolean hasService(Class<F> cls) {
        // Lookup uses the exact class key, so a feature is found only under the class it was put
        // with.
        return this.services.containsKey(cls);
    }

    @Override
    public <F extends PlatformFeature> F getService(Class<F> cls) {
        // Returns null for an absent key; the unchecked cast relies on each key mapping to an
        // instance of that class.
        return (F) this.services.get(cls);
    }

    /**
     * Puts one route per available external channel under the channel's name; channels that throw
     * TTransportException or give a null route are skipped, and nothing is removed here.
     */
    public void refreshRoutes() {
        ExternalChannel[] channels = TransportManager.getInstance().getExternalChannels();
        if (channels == null || channels.length == 0) {
            Log.error(TAG, "No external channel is available");
            return;
        }
        for (ExternalChannel channel : channels) {
            if (channel.isAvailable()) {
                try {
                    Route route = channel.getRoute();
                    if (route != null) {
                        this.localDevice.putRoute(channel.getName(), route);
                    }
                } catch (org.apache.thrift.transport.TTransportException e) {
                    Log.warning(TAG, "Couldn't add route for channel: " + channel.getName() + ". Reason :" + e.getMessage());
                }
            }
        }
    }

    @Override
    public String getRemoteConfig() {
        return this.remoteConfig;
    }

    @Override
    public void start() {
        Log.debug(TAG, "Starting.");
        ControllerFeature controllerFeature = getService(ControllerFeature.class);
        if (!controllerFeature.getController().isStarted()) {
            controllerFeature.getController().start();
        }
        if (this.context != null) {
            // Any earlier receivers are unregistered and their handler thread stopped first, so
            // only one thread delivers broadcasts. With no context, no receivers are registered.
            unregisterNetworkListener();
            unregisterTimeListener();
            stopHandlerThread();
            this.handler = createHandler();
            registerNetworkListener(this.handler);
            registerTimeListener(this.handler);
        }
        // serviceRegistry is created in initialize(), so start() needs initialize() to have run.
        CoreManager.getInstance().getServiceManager().addServices(this.serviceRegistry.services, this.serviceRegistry.dialServices);
        // The provider is started on a separate named thread so start() returns without waiting
        // for it.
        ThreadUtils.runInNewThread(TAG + "_hashStart", new Runnable() {
            @Override
            public void run() {
                GenericAndroidPlatform.this.hashServicesProvider.start();
            }
        });
        Log.debug(TAG, "Started.");
    }

    @Override
    public void onReady() {
    }

    @Override
    public void stop() {
        // The controller is stopped before the receivers and handler thread are torn down; as in
        // start(), the hash provider is stopped on its own thread.
        getService(ControllerFeature.class).getController().stop();
        Log.debug(TAG, "Stopping.");
        if (this.context != null) {
            unregisterNetworkListener();
            unregisterTimeListener();
            stopHandlerThread();
        }
        ThreadUtils.runInNewThread(TAG + "_hashStop", new Runnable() {
            @Override
            public void run() {
                GenericAndroidPlatform.this.hashServicesProvider.stop();
            }
        });
        Log.debug(TAG, "Stopped.");
    }

    @Override
    public void waitForStart() {
        // initialize() has run before PlatformManager receives this core, so there is nothing to
        // wait for.
    }

    @Override
    public String getDeviceName() {
        return this.localDevice.getFriendlyName();
    }

    @Override
    public String getAccountId() {
        return getUserId();
    }

    @Override
    public String getPlatformVersion() {
        return WP_VERSION;
    }

    @Override
    public String getPlatformDescription() {
        // Joins SSO_TYPE, OS_TYPE and the Android release with spaces, then adds the platform
        // version after a comma.
        return SSO_TYPE + " " + OS_TYPE + " " + Build.VERSION.RELEASE + ", WhisperPlay " + WP_VERSION;
    }

    // Only the account this platform runs under is supported.
    @Override
    public boolean isSupported(AccountInfo accountInfo) {
        // getUserId() returns null, so this is true only for a non-null AccountInfo whose account
        // id is also null, since Objects.equals treats two nulls as equal.
        return accountInfo != null && Objects.equals(accountInfo.getAccountId(), getUserId());
    }

    @Override
    public AccountInfo getAccountInfo(boolean refresh) {
        // Wraps getUserId(), which is null here.
        return new AccountInfo(getUserId());
    }

    @Override
    public String getDeviceId() {
        return this.localDevice.uuid;
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    /**
     * Each call returns a new fixed timeout: 3 × 60 × 60 × 1000 = 10,800,000 ms.
     */
    public CacheTimeout getCacheTimeout() {
        return new CacheTimeout() {
            @Override
            public int getMillis() {
                // three hours
                return 10800000;
            }
        };
    }
}
