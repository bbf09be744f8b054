// Stand-in for the vendored VPN and sign-in SDK's callback from its native side (com.garsadex.sdk.base.SFCallback), which no
// registry serves.
package com.garsadex.sdk.base;

public interface SFCallback {
    void invoke(Object... args);
}
