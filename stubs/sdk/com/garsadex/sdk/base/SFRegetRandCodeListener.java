// Stand-in for the vendored VPN and sign-in SDK's listener for a new picture code, handed to its native side (com.garsadex.sdk.base.SFRegetRandCodeListener), which no
// registry serves.
package com.garsadex.sdk.base;

public interface SFRegetRandCodeListener {
}
