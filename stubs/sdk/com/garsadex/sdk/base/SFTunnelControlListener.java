// Stand-in for the vendored VPN and sign-in SDK's tunnel control listener, handed to its native side (com.garsadex.sdk.base.SFTunnelControlListener), which no
// registry serves.
package com.garsadex.sdk.base;

public interface SFTunnelControlListener {
}
