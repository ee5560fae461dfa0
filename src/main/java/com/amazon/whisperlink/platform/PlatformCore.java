package com.amazon.whisperlink.platform;

import com.amazon.whisperlink.rpc.AccountInfo;

/**
 * The core that PlatformManager runs: its lifecycle, its feature map and what it tells of the
 * device and account.
 */
public interface PlatformCore<P extends PlatformParams> {
    void initialize(P params);

    void waitForStart();

    void start();

    void onReady();

    void stop();

    <F extends PlatformFeature> boolean hasService(Class<F> cls);

    <F extends PlatformFeature> F getService(Class<F> cls);

    boolean isSupported(AccountInfo accountInfo);

    AccountInfo getAccountInfo(boolean refresh);

    String getDeviceName();

    String getAccountId();

    String getPlatformVersion();

    String getPlatformDescription();
}
