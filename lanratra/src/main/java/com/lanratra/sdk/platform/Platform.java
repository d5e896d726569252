package com.lanratra.sdk.platform;

/**
 * @Description 平台信息
 */
public class Platform {
    private String platform;
    private String channel;
    private String userId;
    private String platformAccount;

    public Platform(String platform, String channel, String userId, String platformAccount) {
        this.platform = platform;
        this.channel = channel;
        this.userId = userId;
        this.platformAccount = platformAccount;
    }

    public String getPlatform() {
        return platform;
    }

    public String getChannel() {
        return channel;
    }

    public String getUserId() {
        return userId;
    }

    public String getPlatformAccount() {
        return platformAccount;
    }
}
