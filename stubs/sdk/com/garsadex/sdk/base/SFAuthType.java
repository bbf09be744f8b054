// Stand-in for the vendored VPN and sign-in SDK's kinds of sign-in, which no registry serves.
package com.garsadex.sdk.base;

public enum SFAuthType {
    AUTH_TYPE_PASSWORD;

    public int intValue() {
        return ordinal();
    }
}
