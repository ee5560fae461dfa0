/*
 * Holds the identifying details of a client as a mutable bean: setters fill it, the ClientInfo
 * getters read it back, and toString prints every field, including wpConnectionId, which has no
 * getter here.
 */
package com.amazon.whisperlink.platform;

import com.amazon.whisperplay.hosting.ClientInfo;

public class ClientInfoImpl implements ClientInfo {
    private static final String DEFAULT_APP_ID = "APPID";

    private String uuid;
    private String accountHint;
    /**
     * appId starts as DEFAULT_APP_ID and setAppId ignores null, so getAppId never returns null.
     */
    private String appId = DEFAULT_APP_ID;
    private String wpConnectionId;
    private String channelId;

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getAccountHint() {
        return accountHint;
    }

    public void setAccountHint(String accountHint) {
        this.accountHint = accountHint;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    public void setWpConnectionId(String wpConnectionId) {
        this.wpConnectionId = wpConnectionId;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    /**
     * A null argument keeps the current value, so setAppId(null) on a fresh object still leaves
     * "APPID".
     */
    public void setAppId(String appId) {
        if (appId != null) {
            this.appId = appId;
        }
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public String toString() {
        return "ClientInfoImpl{" +
                "uuid=" + uuid +
                " accountHint=" + accountHint +
                " wpConnectionId=" + wpConnectionId +
                " appId=" + appId +
                " channelId=" + channelId +
                "}";
    }
}
