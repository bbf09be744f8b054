// Stand-in for the vendored VPN and sign-in SDK's answer message, which no registry serves.
package com.garsadex.sdk.base;

public class SFBaseMessage {
    public String mErrStr;

    public SFBaseMessage(String errStr) {
        mErrStr = errStr;
    }

    public SFBaseMessage(long seqno, String errStr, String data) {
        mErrStr = errStr;
    }

    public SFBaseMessage(int errCode, String errStr, String data) {
        mErrStr = errStr;
    }

    public SFBaseMessage(int errCode, String errStr, String data, String extra, String[] names, Object[] values) {
        mErrStr = errStr;
    }
}
