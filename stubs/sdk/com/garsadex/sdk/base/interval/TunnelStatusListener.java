// Stand-in for the vendored VPN and sign-in SDK's tunnel state listener, handed to its native side (com.garsadex.sdk.base.interval.TunnelStatusListener), which no
// registry serves.
package com.garsadex.sdk.base.interval;

public interface TunnelStatusListener {
}
