// Stand-in for the vendored VPN and sign-in SDK's option keys, which no registry serves.
package com.garsadex.sdk.base;

public enum SFSDKOptions {
    OPTIONS_KEY_RAND_SDK
}
