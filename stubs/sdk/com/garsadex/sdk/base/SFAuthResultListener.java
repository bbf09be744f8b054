// Stand-in for the vendored VPN and sign-in SDK's sign-in callback, which no registry serves.
package com.garsadex.sdk.base;

public interface SFAuthResultListener {
    void onAuthProgress(SFAuthType authType, SFBaseMessage msg);

    void onAuthSuccess(SFBaseMessage msg);

    void onAuthFailed(SFAuthType authType, SFBaseMessage msg);
}
