// Stand-in for the vendored VPN and sign-in SDK's init extras keys, which no registry serves.
package com.garsadex.sdk.base;

public enum SFSDKExtras {
}
