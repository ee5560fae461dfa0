// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the SDK's log front, forwarding to the handler set by setLogger.
package com.amazon.whisperlink.util;

public final class Log {
    public static volatile boolean debugEnabled;
    private static volatile LogHandler handler;

    public interface LogHandler {
        interface MetricEvent {
        }

        interface UnitOfMeasure {
        }

        interface DataCategory {
        }

        void error(String logger, String message, Throwable e);

        void warning(String logger, String message, Throwable e);

        void info(String logger, String message, Throwable e);

        void debug(String logger, String message, Throwable e);

        MetricEvent createMetricEvent();

        void recordMetric(MetricEvent condition, String counter, UnitOfMeasure uom, double value);

        void recordData(String key, String source, String family, DataCategory dc);
    }

    public static final class Metrics {
        public enum Type {
            RECORD
        }
    }

    public static void setLogger(LogHandler logHandler) {
        handler = logHandler;
    }

    public static void enableDebugLogs() {
        debugEnabled = true;
    }

    public static void disableDebugLogs() {
        debugEnabled = false;
    }

    public static void error(String logger, String message) {
        error(logger, message, null);
    }

    public static void error(String logger, String message, Throwable e) {
        LogHandler h = handler;
        if (h != null) h.error(logger, message, e);
    }

    public static void warning(String logger, String message) {
        warning(logger, message, null);
    }

    public static void warning(String logger, String message, Throwable e) {
        LogHandler h = handler;
        if (h != null) h.warning(logger, message, e);
    }

    public static void info(String logger, String message) {
        LogHandler h = handler;
        if (h != null) h.info(logger, message, null);
    }

    public static void debug(String logger, String message) {
        LogHandler h = handler;
        if (h != null) h.debug(logger, message, null);
    }

    public static void metric(String counter, String source, Metrics.Type type, double value) {
        LogHandler h = handler;
        if (h != null) h.recordMetric(h.createMetricEvent(), counter, null, value);
    }
}
