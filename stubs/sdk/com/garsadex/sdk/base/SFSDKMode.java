// Stand-in for the vendored VPN and sign-in SDK's start modes, which no registry serves.
package com.garsadex.sdk.base;

public enum SFSDKMode {
    MODE_SUPPORT_MUTABLE,
    MODE_VPN
}
