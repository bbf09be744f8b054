// Stand-in for the vendored VPN and sign-in SDK's subscribed-message listener (com.garsadex.sdk.base.SFSubscribleMessageListener), which no
// registry serves.
package com.garsadex.sdk.base;

public interface SFSubscribleMessageListener {
    void onMessageCallback(String topic, String data);
}
