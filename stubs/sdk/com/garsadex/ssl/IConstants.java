// Stand-in for the vendored VPN and sign-in SDK's older constants (com.garsadex.ssl.IConstants), which
// no registry serves: only the VPN status type that StatusChangeManager passes on.
package com.garsadex.ssl;

public interface IConstants {
    enum VPNStatus {
    }
}
