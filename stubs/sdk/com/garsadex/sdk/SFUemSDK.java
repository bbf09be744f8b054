// Stand-in for the vendored VPN and sign-in SDK's entry point (com.garsadex.sdk.SFUemSDK), which no
// registry serves: it keeps whether initSDK ran and the options set, answers a password sign-in on
// another thread (it fails before initSDK or with an empty password), keeps whether the user is
// online, and logs out. It opens no VPN tunnel.
package com.garsadex.sdk;

import android.content.Context;

import com.garsadex.sdk.base.SFAuthResultListener;
import com.garsadex.sdk.base.SFAuthType;
import com.garsadex.sdk.base.SFBaseMessage;
import com.garsadex.sdk.base.SFSDKExtras;
import com.garsadex.sdk.base.SFSDKMode;
import com.garsadex.sdk.base.SFSDKOptions;

import java.util.HashMap;
import java.util.Map;

public class SFUemSDK {
    private static final SFUemSDK INSTANCE = new SFUemSDK();
    private final Config sfConfig = new Config();
    private SFAuthResultListener authResultListener;
    private volatile boolean online;
    private volatile boolean initialised;

    public static SFUemSDK getInstance() {
        return INSTANCE;
    }

    public void initSDK(Context context, SFSDKMode mode, int flags, Map<SFSDKExtras, String> extras) {
        initialised = true;
    }

    /** No data of an older SDK is kept here, so there is never any to migrate. */
    public boolean isNeedMigrateData(Context context) {
        return false;
    }

    public void setAuthResultListener(SFAuthResultListener listener) {
        authResultListener = listener;
    }

    public void startPasswordAuth(String url, String account, String password) {
        SFAuthResultListener listener = authResultListener;
        new Thread(() -> {
            if (!initialised) {
                online = false;
                if (listener != null) listener.onAuthFailed(SFAuthType.AUTH_TYPE_PASSWORD, new SFBaseMessage("SDK未初始化"));
            } else if (password == null || password.isEmpty()) {
                online = false;
                if (listener != null) listener.onAuthFailed(SFAuthType.AUTH_TYPE_PASSWORD, new SFBaseMessage("密码不能为空"));
            } else {
                online = true;
                if (listener != null) listener.onAuthSuccess(new SFBaseMessage(null));
            }
        }).start();
    }

    public void logout() {
        online = false;
    }

    public Config getSfConfig() {
        return sfConfig;
    }

    /** The SDK's option store. */
    public static class Config {
        private final Map<SFSDKOptions, String> options = new HashMap<>();

        public void setOptions(SFSDKOptions key, String value) {
            options.put(key, value);
        }
    }
}
