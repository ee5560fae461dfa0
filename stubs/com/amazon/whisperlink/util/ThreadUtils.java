// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the SDK's threads. Each named queue is one daemon thread, so its tasks run in the order given.
package com.amazon.whisperlink.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class ThreadUtils {
    private static final ExecutorService EXECUTE = newExecutor("WP_execute");
    private static final ExecutorService WORKER = newExecutor("WP_worker");
    private static final ExecutorService BACKGROUND = newExecutor("WP_background");
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(daemon("WP_schedule"));

    private static ThreadFactory daemon(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }

    public static ExecutorService newExecutor(String name) {
        return Executors.newSingleThreadExecutor(daemon(name));
    }

    public static void execute(String name, Runnable task) {
        EXECUTE.execute(task);
    }

    public static void runInWorker(String name, Runnable task) {
        WORKER.execute(task);
    }

    public static void runInBackground(String name, Runnable task) {
        BACKGROUND.execute(task);
    }

    public static void runInNewThread(String name, Runnable task) {
        daemon(name).newThread(task).start();
    }

    public static void schedule(String name, Runnable task, long delayMillis) {
        SCHEDULER.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
