// Stand-in for the vendored VPN and sign-in SDK's push agent (com.garsadex.atrust.JNIBridge.IPushAgent), which no
// registry serves.
package com.garsadex.atrust.JNIBridge;

public interface IPushAgent {
    void clearNotifationMessage();

    int getBadgeNum();

    void registerUPush();

    void setBadgeNum(int badgeNum);

    void setPushNotificationEnable(boolean enable);

    String getPushToken();

    boolean isSysNotificationEnabled();

    void launchSysNotificationPage();
}
