// Stand-in for the vendored VPN and sign-in SDK's older VPN status listener (com.garsadex.ssl.OnStatusChangedListener), which no
// registry serves.
package com.garsadex.ssl;

public interface OnStatusChangedListener {
    void onStatusCallback(IConstants.VPNStatus status, StatusChangedReason reason);
}
