// Stand-in for the vendored VPN and sign-in SDK's answer message, which no registry serves.
package com.garsadex.sdk.base;

public class SFBaseMessage {
    public String mErrStr;

    public SFBaseMessage(String errStr) {
        mErrStr = errStr;
    }
}
