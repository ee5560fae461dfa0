package com.amazon.whisperlink.platform;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Default logger for android. Maps error, warning, info and debug severities to
 * the respective Android severities.
 * <p>
 * Debug logs are suppressed in non-debuggable applications unless debug logs
 * have been enabled.
 */
public class AndroidLogger implements com.amazon.whisperlink.util.Log.LogHandler {
    public static final String TAG = "WhisperLink";

    private final boolean debuggable;

    public AndroidLogger(Context c) {
        // Read once at construction from FLAG_DEBUGGABLE, and c must be non-null. Later changes
        // cannot alter it.
        this.debuggable = (c.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * No providers to register
     */
    public Map<Class<? extends PlatformFeature>, PlatformFeature> getProviders() {
        // Returns a new empty map on every call.
        return new HashMap<Class<? extends PlatformFeature>, PlatformFeature>();
    }

    @Override
    public void error(String logger, String message, Throwable e) {
        // All output shares the single TAG, with the logger name as a prefix, e.g.
        // "WhisperPlayImpl - shutDown".
        Log.e(TAG, String.format("%s - %s", logger, message), e);
    }

    @Override
    public void warning(String logger, String message, Throwable e) {
        Log.w(TAG, String.format("%s - %s", logger, message), e);
    }

    @Override
    public void info(String logger, String message, Throwable e) {
        Log.i(TAG, String.format("%s - %s", logger, message), e);
    }

    @Override
    public void debug(String logger, String message, Throwable e) {
        // debugEnabled is checked on every call, so enabling debug logs at runtime takes effect
        // immediately.
        if (debuggable || com.amazon.whisperlink.util.Log.debugEnabled) {
            Log.d(TAG, String.format("%s - %s", logger, message), e);
        }
    }

    /**
     * No conditions, so nothing to do.
     */
    @Override
    public com.amazon.whisperlink.util.Log.LogHandler.MetricEvent createMetricEvent() {
        // recordMetric therefore receives a null condition from this handler.
        return null;
    }

    /**
     * No Metrics, so this is empty.
     */
    @Override
    public void recordMetric(com.amazon.whisperlink.util.Log.LogHandler.MetricEvent condition, String counter,
            com.amazon.whisperlink.util.Log.LogHandler.UnitOfMeasure uom, double value) {
    }

    /**
     * No Metrics, so this is empty.
     */
    @Override
    public void recordData(String key, String source, String family,
            com.amazon.whisperlink.util.Log.LogHandler.DataCategory dc) {
    }
}
