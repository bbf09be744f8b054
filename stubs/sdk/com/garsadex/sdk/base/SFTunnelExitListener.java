// Stand-in for the vendored VPN and sign-in SDK's tunnel exit listener, handed to its native side (com.garsadex.sdk.base.SFTunnelExitListener), which no
// registry serves.
package com.garsadex.sdk.base;

public interface SFTunnelExitListener {
}
