/*
 * Extends the shared Config with one integer, the allowed copy character length, which is stored
 * and read back unchanged and appended ahead of the base fields in toString.
 */
package com.garsadex.sdk.sandbox.config;

public class ClipConfig extends Config {

    @Override
    public String toString() {
        return "ClipConfig{" +
                "mAllowCopyCharLength=" + mAllowCopyCharLength +
                "} common config" +
                super.toString();
    }

    private int mAllowCopyCharLength;

    public int getAllowCopyCharLength() {
        return mAllowCopyCharLength;
    }

    public void setAllowCopyCharLength(int allowCopyCharLength) {
        mAllowCopyCharLength = allowCopyCharLength;
    }
}
