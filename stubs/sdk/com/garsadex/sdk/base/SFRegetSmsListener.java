// Stand-in for the vendored VPN and sign-in SDK's listener for a new SMS code, handed to its native side (com.garsadex.sdk.base.SFRegetSmsListener), which no
// registry serves.
package com.garsadex.sdk.base;

public interface SFRegetSmsListener {
}
